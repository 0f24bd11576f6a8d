/*
 * A section with a title button above a detail text, both inflated from section_controller_layout.
 * A ToggleClickListener on the button shows or hides the detail and recolors the title. The button
 * starts selected, and the detail starts with whatever visibility the layout gives it.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

public class ExpandableItem extends LinearLayout {
    Button titleButton;
    TextView detailView;
    private String title;
    private String detail;
    boolean expanded = false;
    Context context;

    public ExpandableItem(Context context, String title, String detail) {
        super(context);
        inflate(context, R.layout.section_controller_layout, this);
        titleButton = (Button) findViewById(R.id.sectionTitleButton);
        detailView = (TextView) findViewById(R.id.sectionDetail);
        this.title = title;
        this.detail = detail;
        this.context = context;
        titleButton.setText(this.title);
        detailView.setText(this.detail);
        titleButton.setSelected(true);
        titleButton.setOnClickListener(new ToggleClickListener(this));
    }

}
