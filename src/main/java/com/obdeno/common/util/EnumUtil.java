package com.obdeno.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the constants of an enum by their own keys.
 */
public class EnumUtil {

    /**
     * An enum constant that names its key.
     */
    public interface KeyedEnum {
        Object getKey();
    }

    /**
     * Another name for {@link KeyedEnum}.
     */
    public interface Keyed extends KeyedEnum {
    }

    /**
     * Key to constant, e.g. {1: A, 2: B}. A repeated key keeps the later constant.
     */
    @SuppressWarnings("unchecked")
    public static <K, E extends KeyedEnum> Map<K, E> toMap(E[] values) {
        Map<K, E> map = new HashMap<>();
        for (E value : values) {
            map.put((K) value.getKey(), value);
        }
        return map;
    }
}
