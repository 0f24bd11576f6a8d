/*
 * Backs the opt-in list with one row per experiment, showing its name and one checkbox per
 * variant. The selections map is seeded from each experiment's current variant and then changed
 * only by the checkbox listeners, which keep at most one variant checked per experiment.
 * OptInActivity reads selections when the user confirms. Because every row is inflated fresh and
 * its checkboxes are checked from selections, a row drawn again after scrolling shows the latest
 * choice, not the original state.
 */
package com.yahoo.android.yconfig.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yahoo.android.yconfig.IdResources;
import com.yahoo.android.yconfig.LayoutResources;
import com.yahoo.android.yconfig.internal.ExperimentInfo;
import com.yahoo.android.yconfig.internal.ExperimentState;
import com.yahoo.android.yconfig.internal.ExperimentVariant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Adapter for listview that shows experiment and buckets. */
public final class ExperimentAdapter extends BaseAdapter {

    /**
     * Copied into a list so positions give stable indexed access for getItem and getView.
     */
    private final List<ExperimentInfo> experiments;

    /**
     * Maps each experiment to the chosen variant name, or null for none; package-visible so
     * OptInActivity can read it on confirm.
     */
    final Map<ExperimentInfo, String> selections;
    public ExperimentAdapter(Collection<ExperimentInfo> experimentList) {
        this.experiments = new ArrayList<ExperimentInfo>(experimentList);
        this.selections = new HashMap<ExperimentInfo, String>();

        // populate the selected data as the current data state
        for (ExperimentInfo experiment : experimentList) {
            // Disqualified experiments start with no selection; all others start with their
            // current variant value.
            selections.put(experiment,
                    experiment.state == ExperimentState.DISQUALIFIED ? null : experiment.getVariantValue());
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return experiments.size();
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return experiments.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // The convertView is not reused, so each call builds a new row and new checkboxes.
        View view = LayoutInflater.from(context).inflate(LayoutResources.row_experiment, null);

        // populate experiment name
        final ExperimentInfo experiment = experiments.get(position);
        TextView expName = (TextView) view.findViewById(IdResources.experiment_name);
        expName.setText(experiment.name);

        // populate variant checkboxes
        ViewGroup variantSelectionGroup = (ViewGroup) view.findViewById(IdResources.variant_selection_group);
        Collection<ExperimentVariant> variants = experiment.variants.values();
        for (ExperimentVariant variant : variants) {
            CheckBox bucketCheckbox = new CheckBox(context);
            final String name = variant.name;
            String desc;
            // The variant whose name equals the assigned one is labeled, e.g. assigned "B" gives
            // the label "B (default)"; the others show only their name.
            if (name.equals(experiment.assigned)) {
                desc = name + " (default)";
            } else {
                desc = variant.name;
            }
            bucketCheckbox.setText(desc);

            // The tag keeps the raw variant name, without the "(default)" suffix that the label
            // may carry.
            bucketCheckbox.setTag(name);
            // Disqualified experiments show nothing checked, matching the null seeded in
            // selections.
            if (experiment.state!=ExperimentState.DISQUALIFIED) {
                // A box is checked only when its name equals the stored selection, so at most one
                // box per row starts checked.
                if (name.equals(selections.get(experiment))) {
                    bucketCheckbox.setChecked(true);
                }
            }

            // populate selected variant store
            bucketCheckbox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // suppressListener is true while the listener may act; it is set false
                        // before sibling boxes are unchecked so their callbacks return at once.
                        // Example: variants A and B with A checked; the user checks B, selections
                        // becomes B, then A is unchecked, and A's callback is skipped. Without the
                        // flag, that callback would store null and lose B.
                        if (suppressListener) {
                            suppressListener = false;
                            if (isChecked) {
                                // When a bucket is selected, mark it as selected and uncheck all other buckets
                                selections.put(experiment, name);
                                // Set all other checkboxes as false so only one checkbox can be selected per experiment
                                ViewGroup parentView = (ViewGroup) buttonView.getParent();
                                // Only CheckBox children other than the one just checked are
                                // cleared.
                                for (int i = 0, count = parentView.getChildCount(); i < count; i++) {
                                    View childView = parentView.getChildAt(i);
                                    if (childView != buttonView && childView instanceof CheckBox) {
                                        ((CheckBox) childView).setChecked(false);
                                    }
                                }
                            } else {
                                // clear the selection for this experiment
                                selections.put(experiment, null);
                            }
                            // Restored only after all siblings are handled, so the next user tap
                            // is processed normally.
                            suppressListener = true;
                        }
                    }
                });
            variantSelectionGroup.addView(bucketCheckbox);
        }

        return view;
    }

    // guards against re-entrant listener calls while other checkboxes are unchecked
    boolean suppressListener = true;
}
