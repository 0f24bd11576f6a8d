/*
 * Shows a list of experiments with selectable variants and lets the user override variant
 * assignment. onCreate shows a progress dialog and starts loader 0, whose ExperimentLoader fetches
 * experiments. onLoadFinished then hides the progress and binds a new ExperimentAdapter. The OK
 * button copies each adapter selection into the matching registry experiment's override under the
 * registry lock, while Cancel just finishes the activity.
 */
package com.yahoo.android.yconfig.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.yahoo.android.yconfig.IdResources;
import com.yahoo.android.yconfig.LayoutResources;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.internal.ConfigEvaluator;
import com.yahoo.android.yconfig.internal.ExperimentInfo;
import com.yahoo.android.yconfig.internal.ExperimentState;
import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.Map;

/**
 * Activity for showing variant info and selection UI.
 */
public class OptInActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Collection<ExperimentInfo>> {

    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * Null until onLoadFinished binds the first loaded list.
     */
    ExperimentAdapter adapter;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show progress bar while we load experiment data
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // requestWindowFeature must come before setContentView, which is why it is called first.
        setContentView(LayoutResources.optin);
        listView = (ListView) findViewById(IdResources.experiment_list);

        Button buttonOK = (Button) findViewById(IdResources.btn_ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies every entry, including unchanged ones, so each experiment's override is
                // recomputed from the current selection.
                for (Map.Entry<ExperimentInfo, String> selection : adapter.selections.entrySet()) {
                    YConfigImpl config = (YConfigImpl) YConfig.getInstance(getApplicationContext());
                    String experimentId = selection.getKey().name;
                    String selectedVariantName = selection.getValue();
                    if (config.evaluator != null) {
                        ConfigEvaluator engine = config.evaluator;
                        if (engine.settings.debugEnabled) {
                            Log.debug("YCONFIG", "selectVariant:" + experimentId + ":" + selectedVariantName);
                        }
                        synchronized (engine.registry) {
                            ExperimentInfo experiment = engine.registry.getAll().get(experimentId);
                            // Example with assigned "A": choosing "B" sets overridden to "B",
                            // choosing "A" clears it, and in both cases the state becomes
                            // INACTIVE. With no box checked, overridden is cleared when nothing
                            // was assigned and otherwise set to "___none___", and the state is
                            // left as it was.
                            if (selectedVariantName != null) {
                                // selecting the assigned variant clears the override
                                if (selectedVariantName.equals(experiment.assigned)) {
                                    experiment.overridden = null;
                                } else {
                                    experiment.overridden = selectedVariantName;
                                }
                                experiment.state = ExperimentState.INACTIVE;
                            } else {
                                if (experiment.assigned == null) {
                                    experiment.overridden = null;
                                } else {
                                    experiment.overridden = "___none___";
                                }
                            }
                        }
                    }
                }
            }
        });
        Button buttonCancel = (Button) findViewById(IdResources.btn_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // load experiment data
        setProgressBarIndeterminateVisibility(true);
        progressDialog = ProgressDialog.show(this, "Loading", "Loading possible experiments and buckets...");
        // Loader id 0 calls onCreateLoader on first use, and the loader's onStartLoading forces
        // the fetch.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /** {@inheritDoc} */
    @Override
    public Loader<Collection<ExperimentInfo>> onCreateLoader(int id, Bundle args) {
        return new ExperimentLoader(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(Loader<Collection<ExperimentInfo>> objectLoader, Collection<ExperimentInfo> experiments) {
        // we got the data, hide progress bar and populate the listview
        setProgressBarIndeterminateVisibility(false);
        // Dismisses the dialog shown in onCreate once the loader delivers its result.
        progressDialog.dismiss();
        // initialize the data
        adapter = new ExperimentAdapter(experiments);
        // A new adapter is built on each delivery, so its selections are reseeded from the freshly
        // loaded experiments.
        listView.setAdapter(adapter);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(Loader<Collection<ExperimentInfo>> loader) {
        // do nothing
    }
}
