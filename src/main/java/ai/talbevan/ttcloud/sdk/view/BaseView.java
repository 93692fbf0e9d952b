/*
 * Package-private base giving each view loading, network-error display and a Context.
 */
package ai.talbevan.ttcloud.sdk.view;

import android.content.Context;

interface BaseView {

    void showLoading();

    void hideLoading();

    void showNetworkError();

    Context getContext();
}
