/*
 * Holds the icon, title, text, optional color and id from which the foreground Pop notification is
 * built. A Builder starts from app-level defaults and lets each field be set by value or by
 * resource id, and build copies the current values into an immutable instance.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

// Pop 서비스 Config. PopControlService가 Foreground Service 동작할 때 필요
public class PopNotificationConfig{
    /**
     * Also used by PopControlService's default notification, so a config left on the default
     * shares that id, and either notification replaces the other.
     */
    public static final int DEFAULT_NOTIFICATION_ID = 5000;
    public final int notificationId;
    public final int smallIconResId;
    public final String title;
    public final String text;
    /**
     * Boxed so that null can mean no color has been chosen.
     */
    public final Integer color;

    public PopNotificationConfig(
            int smallIconResId,
            String title,
            String text,
            Integer color,
            int notificationId
    ) {
        this.smallIconResId = smallIconResId;
        this.title = title;
        this.text = text;
        this.color = color;
        this.notificationId = notificationId;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getSmallIconResId() {
        return smallIconResId;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
    public static class Builder {
        public final Context context;
        public int smallIconResId;
        public String title;
        public String text;
        public Integer color = null;
        public int notificationId = PopNotificationConfig.DEFAULT_NOTIFICATION_ID;

        /**
         * Keeps the application context so that later resource-id setters can resolve strings and
         * colors. The defaults are the app's own icon and the library's title and text strings.
         */
        public Builder(Context ctx) {
            this.context = ctx.getApplicationContext();
            this.smallIconResId = ctx.getApplicationInfo().icon;
            this.title = ctx.getString(R.string.bz_pop_notification_config_title);
            this.text = ctx.getString(R.string.bz_pop_notification_config_text);
        }

        /**
         * Takes a color value directly; colorResId resolves a resource at call time instead.
         * Whichever is called last wins.
         */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorResId) {
            this.color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder notificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder smallIconResId(int smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Resolves the string immediately, so the built config holds text, not a resource id.
         */
        public Builder textResId(int textResId) {
            this.text = context.getString(textResId);
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleResId(int titleResId) {
            this.title = context.getString(titleResId);
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterward does not affect
         * configs already built.
         */
        public PopNotificationConfig build() {
            return new PopNotificationConfig(
                    this.smallIconResId,
                    this.title,
                    this.text,
                    this.color,
                    this.notificationId
            );
        }
    }
}
