package com.jaldano.avlpro.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and label views of one permission row and is stored as that row's tag.
 */
class PermissionViewHolder {

    ImageView icon;
    TextView label;
    final PermissionsdetailsActivity activity;

    PermissionViewHolder(PermissionsdetailsActivity permissionsdetailsactivity) {
        super();
        activity = permissionsdetailsactivity;
    }
}
