package com.calsaren.base.presenter;

/**
 * Empty marker interface for the views a BasePresenter holds.
 */
public interface PresenterView {
}
