/*
 * Caches the icon and label views of one privacy category row, kept in the row's tag by
 * PrivacyCategoryAdapter for reuse.
 */
package com.jaldano.avlpro.ui;

import android.widget.ImageView;
import android.widget.TextView;

class PrivacyCategoryViewHolder {

    TextView label;
    ImageView icon;
    final PrivacyManagementActivity activity;

    PrivacyCategoryViewHolder(PrivacyManagementActivity privacymanagementactivity) {
        super();
        activity = privacymanagementactivity;
    }
}
