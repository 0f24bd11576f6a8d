/*
 * Describes one point campaign with its store, image, title, id, rule value, start and end times,
 * subtype and status. Two enums hold the subtype and status, and each constant's toString gives
 * its text form. The static lookups match text to a constant without regard to case. The String
 * setters and getters convert between that text and the enum fields.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECPointActivity extends ECDataModel {

    public String imageUrl;
    public String storeId;
    public ECPointActivity.SubType subType;
    public String title;
    public String activityId;
    public Status status;
    public int rule;
    public long activityStartTime;
    public long activityEndTime;

    /**
     * The toString overrides supply the text forms "RaisePoint" and "RaiseMoney"; the enum names
     * are not used as text.
     */
    public static enum SubType {
        RAISE_POINT {
            public final String toString() {
                return "RaisePoint";
            }
        },
        RAISE_MONEY {
            public final String toString() {
                return "RaiseMoney";
            }
        };

        /**
         * Matching ignores case, so "raisepoint" gives RAISE_POINT. Null or unknown text gives
         * null, since equalsIgnoreCase is false for null.
         */
        public static SubType getSubType(String str) {
            SubType[] types;
            int length;
            int i;
            for (types = SubType.values(), length = types.length, i = 0; i < length; i++) {
                SubType subType = types[i];
                if (subType.toString().equalsIgnoreCase(str)) {
                    return subType;
                }
            }

            return null;
        }
    }

    public static enum Status {
        NOT_START {
            public final String toString() {
                return "NotStart";
            }
        },
        ON_GOING {
            public final String toString() {
                return "OnGoing";
            }
        },
        FINISHED {
            public final String toString() {
                return "Finished";
            }
        };

        /**
         * Works like getSubType: "ongoing" gives ON_GOING, and unmatched or null text gives null.
         */
        public static Status getStatus(String str) {
            Status[] statuses;
            int length;
            int i;
            for (statuses = Status.values(), length = statuses.length, i = 0; i < length; i++) {
                Status status = statuses[i];
                if (status.toString().equalsIgnoreCase(str)) {
                    return status;
                }
            }

            return null;
        }
    }

    public void setSubType(String subTypeStr) {
        // Unrecognised text leaves subType null rather than throwing.
        subType = SubType.getSubType(subTypeStr);
    }

    public String getSubType() {
        // Requires subType to be set, because toString is called on it directly.
        return subType.toString();
    }

    public void setStatus(String status) {
        this.status = Status.getStatus(status);
    }

    public String getStatus() {
        // Requires status to be set, because toString is called on it directly.
        return status.toString();
    }
}
