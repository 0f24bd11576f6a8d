package com.yahoo.mobile.client.android.ecstore.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECCategoryEditorFragment;

/**
 * The favourite-categories editor as a screen of its own (started for result 9997 from my account
 * and the stream's personalisation reminder): RESULT_OK once the choice is saved.
 */
public class ECCategoryEditorActivity extends AppCompatActivity
        implements ECCategoryEditorFragment.OnECCategoryEditorFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_category_editor_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.category_editor_container, ECCategoryEditorFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onCategoriesSaved() {
        setResult(RESULT_OK);
        finish();
    }
}
