package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Wrapper that maps a product's {"spec": [...]} onto a list of specs.
 */
public class ECProductSpecs {

    public List<ECProductSpecs$Spec> spec;
}
