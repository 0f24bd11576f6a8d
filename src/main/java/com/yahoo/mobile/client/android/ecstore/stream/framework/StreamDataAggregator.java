/*
 * Orders and picks items across stream sources. balance rearranges a list in place so that runs of
 * one source type are broken up after three items, for as long as a different type is still ahead.
 * lastType and runLength carry the current run across calls. selectWeightedSource draws a source
 * at random in proportion to its weight, and totalWeight sums the same weights. Both skip weights
 * that are zero or below and sources whose failure limit the store reports as reached.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class StreamDataAggregator {

    public static String TAG = StreamDataAggregator.class.getSimpleName();

    private StreamSourceType lastType = null;
    /**
     * Length of the current run of lastType. It is kept between calls, so a run that ends one
     * batch continues into the next.
     */
    private int runLength = 0;

    public StreamWeightingAdjuster weighting;
    public StreamDataStore store;

    public Random random;

    public StreamDataAggregator(StreamDataStore store, StreamWeightingAdjuster weighting) {
        super();

        this.weighting = weighting;
        this.store = store;
        resetRandom();
    }

    public final void resetRandom() {
        random = new Random();
    }

    public final void balance(List<StreamData> data) {
        List<StreamData> result = data;
        final int maxRunLen = 3;
        for (int i = 0; i < result.size(); i++) {
            int targetIndex = -1;
            StreamData element = result.get(i);
            if (element == null || element.sourceType == null) {
                // unexpected case: element is null or empty
                continue;
            }

            if (lastType == element.sourceType) {
                // stay current state
                runLength++;
            } else {
                // switch to new state
                lastType = element.sourceType;
                runLength = 1;
            }

            // Example: with types A A A A B, runLength becomes 4 at i=3. The look-ahead finds B at
            // index 4 and moves it to index 3, giving A A A B A, and the run restarts at B.
            if (runLength > maxRunLen) {
                // look ahead for the next element of a different type
                final StreamSourceType currType = lastType;
                next: {
                    if (currType != null) {
                        for (int j = i + 1; j < result.size(); j++) {
                            // Null elements are skipped here and in the outer loop without ending
                            // the current run.
                            if (result.get(j) == null || result.get(j).sourceType == null) {
                                continue;
                            }
                            if (lastType != result.get(j).sourceType) {
                                targetIndex = j;
                                break next;
                            }
                        }
                    }
                    // Reached only when the look-ahead found nothing, because break next jumps
                    // past this line after a match.
                    targetIndex = -1;
                }
                // When no element of another type is left ahead, the rest of the list is left
                // unchanged.
                if (targetIndex == -1) {
                    // nothing can change. exit loop.
                    break;
                }
                // remove at targetIndex, and insert ahead of current index
                element = result.remove(targetIndex);
                result.add(i, element);
                lastType = element.sourceType;
                runLength = 1;
            } // if (runLength > maxRunLen)
        }
    }

    /**
     * Selection (biased lottery)
     *
     * @return Selected source type
     */
    public final StreamSourceType selectWeightedSource(HashMap<StreamSourceType, Float> weights,
            int totalWeight,
            Random random) {
        StreamSourceType result = null;
        if (weights == null || weights.size() == 0 || totalWeight == 0) {
            return result;
        }

        // Example: with totalWeight 100 and a draw of 57, ri is 5.7. If the weights are visited as
        // 3 then 4, the running sums are 3 then 7, so the second source is picked. Because of the
        // division, ri only spans 0 to (totalWeight - 1) / 10.
        int i = random.nextInt(totalWeight);
        float ri = ((float) i) / 10.0f;
        float nf = totalWeight;
        if (ri > nf) {
            ri = nf;
        }
        float summedUps = 0.0f;
        // Keys are visited in the HashMap's iteration order, and the method returns null if no
        // running sum reaches ri.
        itr: for (StreamSourceType entry : weights.keySet()) {

            float weight = weights.get(entry);
            if (weight <= 0) {
                continue;
            }
            if (store.isFailureLimitReached(entry)) {
                continue;
            }

            summedUps += weight;
            if (ri <= summedUps) {
                result = entry;
                break itr;
            }
        }

        return result;
    }

    public final float totalWeight(HashMap<StreamSourceType, Float> weights) {
        float tw = 0.0f;
        if (weights == null || weights.size() == 0) {
            return tw;
        }

        for (StreamSourceType entry : weights.keySet()) {
            float w = weights.get(entry);
            if (w <= 0) {
                continue;
            }
            if (store.isFailureLimitReached(entry)) {
                continue;
            }
            tw += w;
        }

        return tw;
    }

}
