/*
 * Carries what the overlay-permission prompt needs: string resource ids for its title, messages
 * and buttons, the intent that opens system settings, a request code and optional continue and
 * cancel callbacks. The Builder fills in library defaults, chooses the message variant by OS
 * version and lets each value be overridden before build copies them into a config.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PopOverlayPermissionConfig {
    /**
     * The Builder gives this no default, so it stays null unless settingsIntent is called.
     */
    public Intent settingsIntent;

    /**
     * This field and the message and button fields below hold string resource ids, not text.
     */
    public int title;
    public int messageAllowPermission;
    public int message;
    public int positiveButtonText;
    public int negativeButtonText;
    /**
     * Defaults to 0 in the Builder unless requestCode is called.
     */
    public int requestCode;

    /**
     * Null unless the Builder was given a listener; readers must check for null before calling it.
     */
    @Nullable
    public OnContinueListener onContinueListener;

    @Nullable
    public OnCancelListener onCancelListener;

    /**
     * Required by the Builder constructor and passed through unchanged.
     */
    public int popName;
    /**
     * No-argument callbacks; this class only stores them and never invokes them.
     */
    public interface OnContinueListener {
        void onContinue();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public PopOverlayPermissionConfig(
        int popName,
        Intent settingsIntent,
        int title,
        int messageAllowPermission,
        int message,
        int positiveButtonText,
        int negativeButtonText,
        int requestCode,

        @Nullable OnContinueListener onContinueListener,
        @Nullable OnCancelListener onCancelListener
    ) {
        this.popName = popName;
        this.settingsIntent = settingsIntent;
        this.title = title;
        this.messageAllowPermission = messageAllowPermission;
        this.message = message;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.requestCode = requestCode;

        this.onContinueListener = onContinueListener;
        this.onCancelListener = onCancelListener;
    }

    public int getPopName() {
        return this.popName;
    }

    public Intent getSettingsIntent() {
        return this.settingsIntent;
    }

    public int getTitle() {
        return this.title;
    }

    public int getMessageAllowPermission() { return this.messageAllowPermission; }

    public int getMessage() {
        return this.message;
    }

    public int getPositiveButtonText() {
        return this.positiveButtonText;
    }

    public int getNegativeButtonText() {
        return this.negativeButtonText;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    @Nullable
    public OnContinueListener getOnContinueListener() {
        return onContinueListener;
    }

    @Nullable
    public OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public static class Builder {
        public int popName;

        public Intent settingsIntent;
        public int title;
        public int messageAllowPermission;
        public int message;
        public int positiveButtonText;
        public int negativeButtonText;
        public int requestCode;

        public OnContinueListener onContinueListener;
        public OnCancelListener onCancelListener;

        /**
         * Sets every default up front. The message is chosen at runtime: API 30 (R) and above gets
         * the above11version string. For example, a device on API 29 gets
         * bz_pop_overlay_permission_dialog_message.
         */
        public Builder(int popName) {
            this.title = R.string.bz_pop_overlay_permission_dialog_title;
            this.messageAllowPermission = R.string.bz_pop_overlay_permission_dialog_message_allow_permission;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.message = R.string.bz_pop_overlay_permission_dialog_message_above11version;
            }else {
                this.message = R.string.bz_pop_overlay_permission_dialog_message;
            }

            this.positiveButtonText = R.string.bz_pop_overlay_permission_dialog_positive_button;
            this.negativeButtonText = R.string.bz_pop_overlay_permission_dialog_negative_button;
            this.requestCode = 0;
            this.onContinueListener = null;
            this.onCancelListener = null;
            this.popName = popName;
        }

        /**
         * Replaces the version-specific default on every OS version.
         */
        public Builder message(int message) {
            this.message = message;
            return this;
        }

        public Builder messageAllowPermission(int messageAllowPermission) {
            this.messageAllowPermission = messageAllowPermission;
            return this;
        }

        public Builder negativeButtonText(int negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder positiveButtonText(int positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Parameters are marked non-null; a listener that is never set stays null in the built
         * config.
         */
        public Builder setOnCancelListener(@NonNull final OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnContinueListener(@NonNull final OnContinueListener onContinueListener) {
            this.onContinueListener = onContinueListener;
            return this;
        }

        public Builder settingsIntent(@NonNull Intent settingsIntent) {
            this.settingsIntent = settingsIntent;
            return this;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        /**
         * Passes every field through as set, including a null settingsIntent when none was
         * provided.
         */
        public PopOverlayPermissionConfig build() {
            return new PopOverlayPermissionConfig(
                this.popName,
                this.settingsIntent,
                this.title,
                this.messageAllowPermission,
                this.message,
                this.positiveButtonText,

                this.negativeButtonText,
                this.requestCode,

                this.onContinueListener,
                this.onCancelListener
            );
        }
    }
}
