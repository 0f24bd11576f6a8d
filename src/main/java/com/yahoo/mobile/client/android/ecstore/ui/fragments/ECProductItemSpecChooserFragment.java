/*
 * Shows a dialog where the user picks one description in each spec dimension of a product; choices
 * that no in-stock spec can satisfy are disabled. buildStockTable encodes each spec with stock
 * above zero as a string of "dimensionId,descriptionId;" pairs. updateCandidate keeps the strings
 * that contain every selected tag, and setStateOfBlockItem enables an item only if some candidate
 * contains its tag. Each click gathers the selected tags again, narrows the candidates, refreshes
 * the unselected blocks and toggles the OK button. OK sends the listener the spec id that matches
 * all selections; cancel sends the product details parsed in onCreate.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Description;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Dimension;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$SpecDimension;
import com.yahoo.mobile.client.android.ecstore.models.ECProductSpecs$Spec;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.ui.ProductSpecBlock;
import com.yahoo.mobile.client.android.ecstore.ui.ProductSpecBlock$OnBlockItemClickListener;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECProductItemSpecChooserFragment extends ECDialogFragment implements DialogInterface.OnCancelListener,
		DialogInterface.OnShowListener, ProductSpecBlock$OnBlockItemClickListener {
	/**
	 * Bundle key for the product details string.
	 */
	static final String ARGUMENT_PRODUCT_DETAILS = "argument_product_details";
	/**
	 * Joins a dimension id to a description id inside one tag, e.g. "2,1"; getCurrentChosenSpecId
	 * splits tags on it.
	 */
	static final String SPEC_TAG_DESCRIPTION_SEPARATOR = ",";
	/**
	 * Ends each pair inside a stock string; matching prefixes the string with it, so tag "1,1"
	 * cannot match inside "11,1;".
	 */
	static final String SPEC_TAG_DIMENSION_SEPARATOR = ";";
	
	private LinearLayout mContainer;
	private LayoutInflater mInflater;
	/**
	 * One encoded string per in-stock spec, filled by buildStockTable.
	 */
	private ArrayList<String> mAvailableSpecSet = new ArrayList<String>();
	/**
	 * The part of mAvailableSpecSet that agrees with every tag in mCurrentSelectedTags;
	 * updateCandidate recomputes it.
	 */
	private ArrayList<String> mCurrentCandidate = new ArrayList<String>();
	/**
	 * Tags of the selected items, one for each block that has a selection; rebuilt on each click.
	 */
	private ArrayList<String> mCurrentSelectedTags = new ArrayList<String>();
	
	/**
	 * May be null; both dialog result paths check it before calling.
	 */
	ECProductItemSpecChooserFragment$OnSpecChooserListener mOnSpecChooserListener;
	/**
	 * Parsed once in onCreate and passed to the listener; the other methods parse the arguments
	 * again.
	 */
	ECProductDetails mProductDetails;

	public static ECProductItemSpecChooserFragment newInstance(String productDetailsArg) {
		ECProductItemSpecChooserFragment fragment = new ECProductItemSpecChooserFragment();
		Bundle args = new Bundle();
		args.putString(ARGUMENT_PRODUCT_DETAILS, productDetailsArg);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Get the product details that passed from argument.
	 */
	private ECProductDetails getCurrentProductDetails() {
		return ECProductDetails.parseArgument(getArguments().getString(
				ARGUMENT_PRODUCT_DETAILS),
				ECProductDetails.class);
	}

	public void setOnSpecChooserListener(
			ECProductItemSpecChooserFragment$OnSpecChooserListener onSpecChooserListener) {
		mOnSpecChooserListener = onSpecChooserListener;
	}

	/**
	 * Enables v when any candidate, with ';' put in front of it, contains ';'+tag+';'. For
	 * example, with candidate "1,2;2,1;", tag "2,1" matches because ";1,2;2,1;" contains ";2,1;",
	 * while tag "2,2" leaves the item disabled. An empty candidate list disables every item.
	 */
	private void setStateOfBlockItem(View v, String tag){
		boolean match = false;
		for(String set : mCurrentCandidate){
			if((SPEC_TAG_DIMENSION_SEPARATOR + set).contains(SPEC_TAG_DIMENSION_SEPARATOR + tag + SPEC_TAG_DIMENSION_SEPARATOR)){
				match = true;//any item match the dimension, enable it; default is disabled
				break;
			}
		}
		
		v.setEnabled(match);
	}
	
	/**
	 * Rebuilds the stock table from scratch and then the candidates; with null details or specs
	 * the table stays empty and updateCandidate is not reached, so the candidates keep their old
	 * contents.
	 */
	private void buildStockTable(ECProductDetails productDetails){
		mAvailableSpecSet.clear();
		if(productDetails == null || productDetails.specs == null){
			return;
		}
		
		for(ECProductSpecs$Spec spec : productDetails.specs.spec){
			// Specs with zero or negative stock never become candidates, so a description is
			// enabled only through some in-stock spec.
			if(spec.currentStock > 0){ // filter all stockout dimension

				// Each pair is written as dimension id, ',', description id, ';'; a spec with
				// dimension 1 set to description 2 and dimension 2 set to description 1 becomes
				// "1,2;2,1;".
				StringBuilder sb = new StringBuilder();
				for(ECProductDetails$Dimension dimension : spec.dimensions.dimension){
					sb.append(dimension.specDimensionId)
						.append(SPEC_TAG_DESCRIPTION_SEPARATOR)
						.append(dimension.description.descriptionId)
						.append(SPEC_TAG_DIMENSION_SEPARATOR);
				}

				//e.g. mAvailableSpecSet= {"1,1;2,1", "1,1;2,2", "1,2;2,1", "1,2;2,2"}
				mAvailableSpecSet.add(sb.toString());
			}
		}
		
		// Computed before setSpecs creates any radio button, because each button's enabled state
		// is read from the candidates.
		updateCandidate();
	}
	
	/**
	 * Builds one ProductSpecBlock per spec dimension, with one radio button per description;
	 * blocks are added in the order of specDimensions.
	 */
	private void setSpecs(ViewGroup container) {
		final ECProductDetails productDetails = getCurrentProductDetails();
		
		//get the stock information
		buildStockTable(productDetails);
		
		// The stock table above is rebuilt even when the dimensions are null.
		if (productDetails == null || productDetails.specDimensions == null) {
			return;
		}
		
		for (ECProductDetails$SpecDimension specDimension : productDetails.specDimensions.specDimension) {
			ProductSpecBlock block = (ProductSpecBlock) mInflater.inflate(2130903306, container, false);
			// The block keeps its dimension id in selectedPosition, which resetBlocksExceptId
			// compares against.
			block.selectedPosition = specDimension.specDimensionId;
			
			for (ECProductDetails$Description description : specDimension.descriptions.description) {
				// attachToRoot true returns the block, so the new button is taken as the block's
				// last child.
				mInflater.inflate(2130903307, block, true);
				RadioButton radioButton = (RadioButton) block.getChildAt(block.getChildCount() - 1);
				radioButton.setText(description.name);
				//make a dimension tag here, this will be used as primary key to make validate sets
				radioButton.setTag(specDimension.specDimensionId + SPEC_TAG_DESCRIPTION_SEPARATOR + description.descriptionId);
			
				//check out stock information and set it on/off
				setStateOfBlockItem(radioButton, (String)radioButton.getTag());
			}
			
			container.addView(block);
			// Set once all of the block's buttons exist; their clicks reach onBlockItemClicked.
			block.setOnBlockItemClickListener(this);
		}
		
	}
	
	/**
	 * Returns the id of the first spec that agrees with every block's selected tag, or 0 when a
	 * block has no selection, there are no blocks, or no spec agrees. A spec agrees with tag "2,1"
	 * if it has no dimension 2 or its dimension 2 has description 1. For example, tags "1,2" and
	 * "2,1" pick a spec with 1→2 and 2→1 and reject one with 2→2. Stock is not checked here.
	 */
	final int getCurrentChosenSpecId() {
		int currentSpecId = 0;
		
		List<String> targetIds = new ArrayList<String>();
		
		int blockCount = mContainer.getChildCount();
		for(int i = 0 ; i< blockCount ; i++){
			View block = mContainer.getChildAt(i);
			if(block instanceof ProductSpecBlock){
				String tag = ((ProductSpecBlock)block).getCurrentSelectedItemTag();
				//if any dimension is missed, return unknown spec id
				if(tag == null){
					return 0;
				}else{
					targetIds.add(tag);
				}
				
			}
		}
		
		if(targetIds.size() != 0){
			ECProductDetails productDetails = getCurrentProductDetails();
			for (ECProductSpecs$Spec spec : productDetails.specs.spec) {
				boolean allMatch = true;
				for(String id : targetIds){
					// targets[0] is the dimension id and targets[1] the description id, both
					// parsed as ints below.
					String[] targets = id.split(SPEC_TAG_DESCRIPTION_SEPARATOR);
					boolean dimensionMatch = true;
					
					//a spec fails only when it has the same dimension with another description
					for (ECProductDetails$Dimension dimension : spec.dimensions.dimension) {
						if(dimension.specDimensionId == Integer.parseInt(targets[0])
								&& dimension.description.descriptionId != Integer.parseInt(targets[1])){
							dimensionMatch = false;
							break;
						}
					}
					
					if(!dimensionMatch){
						allMatch = false;
						break;
					}
				}
				
				//match all
				if(allMatch){
					return spec.specId;
				}
			}
		}
		
		return currentSpecId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the listener callbacks.
		mProductDetails = getCurrentProductDetails();
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The inflater and container are assigned here, before setSpecs, which needs both.
		mInflater = getActivity().getLayoutInflater();
		View view = mInflater.inflate(2130903136, null);
		mContainer = (LinearLayout) view.findViewById(2131755393);
		
		//add view and buttons
		builder.setCustomTitle(ViewUtils.createActivityMessageViewFromResource(getActivity(), 2131231463))
				.setView(view)
				.setPositiveButton(2131231242,
						new OkClickListener(this))
				.setNegativeButton(2131231235,
						new CancelClickListener(this));
		
		//set the blocks and radio buttons
		setSpecs(mContainer);

		AlertDialog dlg = builder.create();
		// onShow sets the OK button's first enabled state.
		dlg.setOnShowListener(this);
		dlg.setOnCancelListener(this);

		return dlg;
	}
	
	/**
	 * True when every block has a selection, and also when there are no blocks.
	 */
	private boolean isAllChoosed(){
		int blockCount = mContainer.getChildCount();
		for(int i = 0 ; i< blockCount ; i++){
			View block = mContainer.getChildAt(i);
			if(block instanceof ProductSpecBlock){
				String tag = ((ProductSpecBlock)block).getCurrentSelectedItemTag();
				if(tag == null){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Used in onClick implementation, collects the selected tags of all blocks.
	 * @return whether every block has a selected item
	 */
	private boolean isAllChoosedAndMakeSelectedTagSet(){
		// Unlike isAllChoosed, it keeps going after a missing selection, so that every selected
		// tag is collected for updateCandidate.
		boolean result = true;
		
		mCurrentSelectedTags.clear();
		
		
		int blockCount = mContainer.getChildCount();
		for(int i = 0 ; i< blockCount ; i++){
			View block = mContainer.getChildAt(i);
			if(block instanceof ProductSpecBlock){
				String tag = ((ProductSpecBlock)block).getCurrentSelectedItemTag();
				if(tag == null){
					result = false;
				}else{
					mCurrentSelectedTags.add(tag);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Copies all stock strings, then removes each one that lacks any selected tag; with no
	 * selections every stock string stays a candidate. For example, a selected "1,2" keeps
	 * "1,2;2,1;" and drops "1,1;2,1;".
	 */
	private void updateCandidate(){
		mCurrentCandidate.clear();
		
		//at first, set all as available
		mCurrentCandidate.addAll(mAvailableSpecSet);
		
		Iterator<String> setItor = mAvailableSpecSet.iterator();
		while(setItor.hasNext()){
			String set = setItor.next();
			boolean match = true;
			for(String chosenTags : mCurrentSelectedTags){
				if((SPEC_TAG_DIMENSION_SEPARATOR + set).contains(SPEC_TAG_DIMENSION_SEPARATOR + chosenTags + SPEC_TAG_DIMENSION_SEPARATOR)){
					match = true; //match all chosen tags
				}else{
					match = false;//when get a unmatch
					break;
				}
			}
			
			if(!match){
				// remove(Object) drops the first equal string; the loop iterates over
				// mAvailableSpecSet, so removing from the candidate list does not disturb the
				// iterator.
				mCurrentCandidate.remove(set);
			}
		}
	}
	
	/**
	 * Only blocks without a selection are refreshed, so this pass never disables an item that is
	 * already chosen.
	 */
	private void refreshItemStatusForUnSelectedBlocks(){
		int blockCount = mContainer.getChildCount();
		for(int i = 0 ; i< blockCount ; i++){
			View block = mContainer.getChildAt(i);
			if(block instanceof ProductSpecBlock){
				ProductSpecBlock psb = (ProductSpecBlock)block;
				
				if(psb.getCurrentSelectedItemTag() == null){
					for(View v : psb.getAllItemViews()){
						setStateOfBlockItem(v, (String)v.getTag());
					}
				}
			}
		}
	}
	
	/**
	 * In every block whose selectedPosition differs from id, flips the checked state of the
	 * selected button and then clears the reference to it.
	 */
	private void resetBlocksExceptId(int id){
		int blockCount = mContainer.getChildCount();
		for(int i = 0 ; i< blockCount ; i++){
			View block = mContainer.getChildAt(i);
			if(block instanceof ProductSpecBlock){
				ProductSpecBlock psb = (ProductSpecBlock)block;
				if(psb.selectedPosition != id){
					psb.selectedButton.setChecked(!psb.selectedButton.isChecked());
					psb.selectedButton = null;
				}
			}
		}
	}
	
	/**
	 * Does nothing if the dialog or the button does not exist yet.
	 */
	private void enableActionButtons(boolean positive, boolean enabled) {
		AlertDialog dlg = (AlertDialog) getDialog();
		int button = positive ? DialogInterface.BUTTON_POSITIVE
				: DialogInterface.BUTTON_NEGATIVE;
		
		if (dlg != null) {
			View target = dlg.getButton(button);
			if (target != null) {
				target.setEnabled(enabled);
			}
		}
	}

    /**
     * Recomputes the candidates on every click. While some block is still empty, the unselected
     * blocks are re-enabled or disabled and OK is disabled. With every block chosen, OK is enabled
     * if a stock string remains; otherwise resetBlocksExceptId clears the other blocks' selections
     * and the method runs again. The tap is then reported with the button's text and checked
     * state.
     */
    @Override
    public void onBlockItemClicked(View target, int position) {
    	//enable buttons or disable it
    	if(!isAllChoosedAndMakeSelectedTagSet()){
    		updateCandidate();
    		//refresh the item status except have been choosed group
    		refreshItemStatusForUnSelectedBlocks();
    		enableActionButtons(true, false);
    	}else{
    		updateCandidate();
    		if(mCurrentCandidate.size() > 0){
    			enableActionButtons(true, true);
    		}else{
    			//this is not available, revert current selected position
    			//click the same block will revert this item
    			resetBlocksExceptId(position);
    			onBlockItemClicked(target, position);
    		}
    	}
    	
    	// The cast relies on block items being the RadioButtons added in setSpecs.
    	RadioButton radio = (RadioButton) target;
		
		YI13NTracker.trackEvent("tap", 
				new ECEventParams("attributes",
						"attribute", null,
						null, radio.getText().toString(), position, 0, 
						radio.isChecked() ? "select" : "unselect", null));
    }

	@Override
	public void onShow(DialogInterface dialog) {
		// OK starts enabled only if every block already has a selection.
		enableActionButtons(true, isAllChoosed());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Reached both by a back press and by the Cancel button, because Dialog.cancel() calls the
		// cancel listener.
		if (mOnSpecChooserListener != null) {
			mOnSpecChooserListener.onSpecChooserCancel(mProductDetails);
		}
	}
    

	/**
	 * Cancels the fragment's dialog, which triggers onCancel and so notifies the listener.
	 */
	static class CancelClickListener implements DialogInterface.OnClickListener {
	    final ECProductItemSpecChooserFragment fragment;

	    CancelClickListener(ECProductItemSpecChooserFragment fragment) {
	        super();
	        this.fragment = fragment;
	    }

	    @Override
	    public void onClick(DialogInterface dialogInterface, int which) {
	        if (fragment.getDialog() != null) {
	            fragment.getDialog().cancel();
	        }
	        YI13NTracker.trackEvent("tap", new ECEventParams("attributes", "cancel", null, null, null, 0, 0, null, null));
	    }
	}

	/**
	 * Sends the listener the chosen spec id, which is 0 if nothing matches.
	 */
	static class OkClickListener implements DialogInterface.OnClickListener {
	    final ECProductItemSpecChooserFragment fragment;

	    OkClickListener(ECProductItemSpecChooserFragment fragment) {
	        super();
	        this.fragment = fragment;
	    }

	    @Override
	    public void onClick(DialogInterface dialogInterface, int which) {
	        if (fragment.mOnSpecChooserListener != null) {
	            fragment.mOnSpecChooserListener.onSpecChooserOK(fragment.mProductDetails, fragment.getCurrentChosenSpecId());
	        }
	        YI13NTracker.trackEvent("tap", new ECEventParams("attributes", "confirm", null, null, null, 0, 0, null, null));
	    }
	}
}
