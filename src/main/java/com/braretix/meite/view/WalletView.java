package com.braretix.meite.view;

/**
 * Wallet screen as WalletPresenter sees it (the screen reacts to nothing from it yet).
 */
public interface WalletView {
}
