package com.braretix.meite.firmware;

import com.braretix.meite.BaseActivity;
import com.braretix.meite.view.WalletView;

/**
 * Presenter of the wallet screen. The screen loads its own list (Center/Wallet/getIndex), so
 * nothing goes through here yet.
 */
public class WalletPresenter {
    private final BaseActivity activity;
    private final WalletView view;

    public WalletPresenter(BaseActivity activity, WalletView view) {
        this.activity = activity;
        this.view = view;
    }
}
