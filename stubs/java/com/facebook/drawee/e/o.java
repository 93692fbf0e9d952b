// Stand-in for Fresco's obfuscated ScalingUtils: b_2 is a served ScaleType, g is CENTER_CROP.
package com.facebook.drawee.e;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class o {
    public interface b_2 extends ScalingUtils.ScaleType {
        b_2 g = new Same(ScalingUtils.ScaleType.CENTER_CROP);
    }

    /** A served scale type under the obfuscated type. */
    static final class Same implements b_2 {
        private final ScalingUtils.ScaleType type;

        Same(ScalingUtils.ScaleType type) {
            this.type = type;
        }

        @Override
        public Matrix getTransform(Matrix outTransform, Rect parentBounds, int childWidth, int childHeight, float focusX, float focusY) {
            return type.getTransform(outTransform, parentBounds, childWidth, childHeight, focusX, focusY);
        }

        @Override
        public String toString() {
            return type.toString();
        }
    }
}
