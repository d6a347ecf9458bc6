/*
 * Holds typed references to a floating layout: a root RelativeLayout, two ImageButtons and an
 * inner LinearLayout. bind looks up each child by id in a fixed order. The first one not found
 * stops the lookup and raises an exception naming that id. Only when all three are present is the
 * root cast and the binding built; NoticeDetailBinding calls bind on its floating layout slot.
 */
package com.calsaren.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.CalsaRen.R;

public final class FloatingLayoutBinding implements ViewBinding {
    public final ImageButton btnMoveTop;

    public final ImageButton btnShowMenu;

    public final LinearLayout layoutFloating;

    public final RelativeLayout root;

    public FloatingLayoutBinding(@NonNull RelativeLayout rootView,
                                 @NonNull ImageButton btnMoveTop,
                                 @NonNull ImageButton btnShowMenu,
                                 @NonNull LinearLayout layoutFloating) {
        this.root = rootView;
        this.btnMoveTop = btnMoveTop;
        this.btnShowMenu = btnShowMenu;
        this.layoutFloating = layoutFloating;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FloatingLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup break out with id still holding the missing
        // view's id, so one error path serves all three lookups.
        missingId:
        {
            id = R.id.btn_move_top;
            ImageButton btnMoveTop = ViewBindings.findChildViewById(rootView, id);
            if (btnMoveTop == null) {
                break missingId;
            }

            id = R.id.btn_show_menu;
            ImageButton btnShowMenu = ViewBindings.findChildViewById(rootView, id);
            if (btnShowMenu == null) {
                break missingId;
            }

            id = R.id.layout_floating;
            LinearLayout layoutFloating = ViewBindings.findChildViewById(rootView, id);
            if (layoutFloating == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a RelativeLayout.
            return new FloatingLayoutBinding((RelativeLayout) rootView, btnMoveTop, btnShowMenu,
                    layoutFloating);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
