package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped here rather than failing the whole mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECProductDetails$SpecDimensions {

    public List<ECProductDetails$SpecDimension> specDimension;
}
