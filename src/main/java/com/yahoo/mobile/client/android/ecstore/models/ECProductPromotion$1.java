/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.yahoo.mobile.client.android.ecstore.models;

class ECProductPromotion$1 {

}
