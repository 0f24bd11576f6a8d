/*
 * Reads a single predictionPoint integer from the unwrapped result object of a response. A flagged
 * result gives null, otherwise a new instance carries the value.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.json.JSONObject;

public class ECPredictionPoint extends ECDataModel {
	public int predictionPoint;

	public static ECPredictionPoint parse(String jsonStr) {
		return (ECPredictionPoint) new ECPredictionPoint.Parser().parse(jsonStr);
	}

	private static class Parser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			JSONObject prediction_point = ECDataModel.parseResult(jsonStr);
			if (ECDataModel.checkNull(prediction_point, "Result")) {
                return null;
            }

            ECPredictionPoint point = new ECPredictionPoint();
            // optInt gives 0 when the key is missing or its value cannot be read as a number.
            point.predictionPoint = prediction_point.optInt("predictionPoint");
            return point;
		}
	}
}
