/*
 * Keeps a list of cart entries, each a product paired with one of its specs, and a per-product
 * entry count that addToCart and removeFromCart keep in step. Prices are read from each product's
 * price string and truncated to whole numbers. getDiscountResult picks a PromotionMethod from the
 * promotion kind. That method computes a condition total, finds the satisfied discount tier and
 * builds a DiscountResult. The DiscountResult asks a PresentType to price the cart's items sorted
 * cheapest first. An unmatched promotion kind, tier or present type gives a null result.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EC shopping cart model
 *
 */
public class ECShoppingCart {

    /**
     * Resolves its spec once, at construction, by scanning the product's spec list for an entry
     * with the same specId. mSpec stays null when the list is absent or has no match, while
     * mSpecId keeps the requested id either way.
     */
    public static class ECShoppingCartItem {
        final ECProductDetails mProductDetails;
        final int mSpecId;
        private final ECProductSpecs$Spec mSpec;

        public ECShoppingCartItem(ECProductDetails productDetails, int specId) {
            mProductDetails = productDetails;
            mSpecId = specId;

            ECProductSpecs$Spec spec = null;
            if (mProductDetails.specs != null && mProductDetails.specs.spec != null) {
                for (ECProductSpecs$Spec s : mProductDetails.specs.spec) {
                    if (s.specId == mSpecId) {
                        spec = s;
                        break;
                    }
                }
            }
            mSpec = spec;
        }

        public ECProductDetails getProduct() {
            return mProductDetails;
        }

        public ECProductSpecs$Spec getSpec() {
            return mSpec;
        }

        public int getSpecId() {
            return mSpecId;
        }
    }

    /**
     * Entries in insertion order. The same product and spec may appear more than once, each as its
     * own entry.
     */
    private final List<ECShoppingCartItem> mItemList = new ArrayList<ECShoppingCartItem>();

    /**
     * Number of entries per productId, kept in step with mItemList; a product with no entries has
     * no key. Keys match exactly, unlike the case-insensitive lookups in findCartItem.
     */
    private final Map<String, Integer> mProductIdToSpecCountMap = new HashMap<String, Integer>();

    public ECShoppingCartItem addToCart(ECProductDetails product, int specId) {
        final ECShoppingCartItem item = new ECShoppingCartItem(product, specId);
        mItemList.add(item);

        Integer specCount = mProductIdToSpecCountMap.get(product.productId);
        if (specCount == null) {
            specCount = Integer.valueOf(1);
        } else {
            specCount++;
        }
        mProductIdToSpecCountMap.put(product.productId, specCount);

        return item;
    }

    /**
     * Returns a new list of every entry whose productId matches ignoring case, in cart order; it
     * is empty when nothing matches.
     */
    public List<ECShoppingCartItem> findCartItem(String productId) {
        final List<ECShoppingCartItem> items = new ArrayList<ECShoppingCartItem>();
        for (final ECShoppingCartItem i : mItemList) {
            if (i.mProductDetails.productId.equalsIgnoreCase(productId)) {
                items.add(i);
            }
        }
        return items;
    }

    /**
     * Returns the first entry in cart order with a case-insensitive productId match and the same
     * specId, or null.
     */
    public ECShoppingCartItem findCartItem(String productId, int specId) {
        ECShoppingCartItem i;
        for (final Iterator<ECShoppingCartItem> iter = mItemList.iterator(); iter.hasNext();) {
            i = iter.next();
            if (i.mProductDetails.productId.equalsIgnoreCase(productId) && i.mSpecId == specId) {
                return i;
            }
        }

        return null;
    }

    public boolean removeFromCart(ECShoppingCartItem item) {
        // List.remove compares with equals, which ECShoppingCartItem does not override, so only
        // the very instance returned by addToCart or a lookup is removed.
        final boolean success = mItemList.remove(item);

        if (success) {
            final String productId = item.getProduct().productId;
            final Integer specCount = mProductIdToSpecCountMap.get(productId);
            // Drops the key when the last entry goes, so getSpecCount reports 0 for a product that
            // is gone.
            if (specCount == 1) {
                mProductIdToSpecCountMap.remove(productId);
            } else {
                mProductIdToSpecCountMap.put(productId, specCount - 1);
            }
        }
        return success;
    }

    /**
     * Reads the per-product count without scanning the list. A productId never added, or with all
     * its entries removed, gives 0.
     */
    public int getSpecCount(String productId) {
        final Integer count = mProductIdToSpecCountMap.get(productId);
        if (count == null) {
            return 0;
        }
        return count;
    }

    public int getProductCount() {
        return mItemList.size();
    }

    public boolean isEmpty() {
        return mItemList.isEmpty();
    }

    /**
     * Returns the backing list itself, so changes made through it are not reflected in the spec
     * counts.
     */
    public List<ECShoppingCartItem> getAllProductList() {
        return mItemList;
    }

    /**
     * Sorts a copy ascending by whole-number price and leaves the cart order untouched; the
     * present types rely on the cheapest entries coming first. Collections.sort is stable, so
     * prices "12.9" and "12.1", both truncated to 12, keep their cart order.
     */
    public List<ECShoppingCartItem> getSortedItemListByPrice() {
        final List<ECShoppingCartItem> sortedList = new ArrayList<ECShoppingCartItem>(mItemList);

        final Comparator<ECShoppingCartItem> comparator = new Comparator<ECShoppingCartItem>() {
            @Override
            public int compare(ECShoppingCartItem item1, ECShoppingCartItem item2) {
                int firstPrice = 0, secondPrice = 0;

                try {
                    firstPrice = (int) Float.parseFloat(item1.getProduct().price);
                    secondPrice = (int) Float.parseFloat(item2.getProduct().price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return firstPrice - secondPrice;
            }
        };

        Collections.sort(sortedList, comparator);

        return sortedList;
    }

    public int getOriginPrice() {
        return getSumPrice(mItemList);
    }

    /**
     * Sums each price truncated toward zero, so "19.99" and "5.5" give 19 + 5 = 24. A price that
     * fails to parse adds nothing and the loop continues.
     */
    public static int getSumPrice(List<ECShoppingCartItem> list) {
        int sum = 0;
        for (final ECShoppingCartItem item : list) {
            try {
                sum += (int) Float.parseFloat(item.getProduct().price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return sum;
    }

    public DiscountResult getDiscountResult(ECPromotionDetails promotionDetails) {

        // Amount activities are checked first, so a promotion that reports both kinds is counted
        // by entries.
        PromotionMethod method = null;
        if (promotionDetails.isAmountActivity()) {
            method = new AmountUnitPromotionMethod();
        } else if (promotionDetails.isPriceActivity()) {
            method = new PricePromotionMethod();
        }
        // For other type of promotions, we don't calculate price.
        if (method != null) {
            return method.getDiscountResult(this, promotionDetails);
        } else {
            return null;
        }
    }

    /**
     * Discount result strategy only contains logic to calculate the price,
     * every other information should be gotten from promotion details.
     * 
     */
    static public class DiscountResult {
        /**
         * Starts as the cart's undiscounted total. Each subclass overwrites it with the present
         * type's price after the super call.
         */
        protected int mPrice;
        protected ECProductPromotion$DiscountInfo mDiscountInfo;
        protected PresentType mPresentType;

        public DiscountResult(ECShoppingCart cart, ECProductPromotion$DiscountInfo discountInfo,
                PresentType presentType, int total) {
            mPrice = cart.getOriginPrice();
            mDiscountInfo = discountInfo;
            mPresentType = presentType;
        }

        public int getPrice() {
            return mPrice;
        }
    }

    static public class AccumulatedDiscountResult extends DiscountResult {

        public AccumulatedDiscountResult(ECShoppingCart cart, ECProductPromotion$DiscountInfo discountInfo,
                PresentType presentType, int total) {
            super(cart, discountInfo, presentType, total);

            // Number of times the condition fits in the total, by integer division: 7 entries and
            // a condition of 3 give 2 sets.
            int amount = (int) Math.floor(total / mDiscountInfo.condition);
            // get discounted price

            mPrice = presentType.getDiscountedPrice(cart.getSortedItemListByPrice(),
                    mDiscountInfo, amount);
        }
    }

    static public class NonAccumulatedDiscountResult extends DiscountResult {

        public NonAccumulatedDiscountResult(ECShoppingCart cart, ECProductPromotion$DiscountInfo discountInfo,
                PresentType presentType, int total) {
            super(cart, discountInfo, presentType, total);
            // Non-accumulated promotions apply the discount once, whatever the total.
            mPrice = presentType.getDiscountedPrice(cart.getSortedItemListByPrice(),
                    mDiscountInfo, 1);
        }

    }

    /**
     * Subclasses supply only getConditionTotal; getDiscountResult chains it with
     * getSatisfiedDiscount and getPresentType.
     */
    static public abstract class PromotionMethod {

        public PromotionMethod() {
            super();
        }

        /**
         * The value compared against each ECProductPromotion$DiscountInfo.condition: the entry count or the summed
         * price.
         */
        public abstract int getConditionTotal(ECShoppingCart cart);

        /**
         * Get the last discount in the list whose condition the total satisfies.
         * 
         * @param total condition total of the shopping cart
         * @param promotionDetails
         * @return the satisfied discount, or null if none
         */
        public ECProductPromotion$DiscountInfo getSatisfiedDiscount(int total, ECPromotionDetails promotionDetails) {
            ECProductPromotion$DiscountInfo satisfiedDiscount = null;
            if (promotionDetails != null && promotionDetails.discountInfos != null
                    && promotionDetails.discountInfos.discountInfo != null
                    && promotionDetails.presentType != null) {

                // Keeps the last qualifying entry rather than the one with the largest condition:
                // conditions 2, 3, 5 with a total of 4 pick 3. Null entries are skipped, and a
                // missing presentType yields no discount.
                for (final ECProductPromotion$DiscountInfo discount : promotionDetails.discountInfos.discountInfo) {
                    if (discount != null && total >= discount.condition) {
                        satisfiedDiscount = discount;
                    }
                }
            }
            return satisfiedDiscount;
        }

        public DiscountResult getDiscountResult(ECShoppingCart cart,
                ECPromotionDetails promotionDetails) {
            DiscountResult result = null;

            final int total = getConditionTotal(cart);
            final ECProductPromotion$DiscountInfo dis = getSatisfiedDiscount(total, promotionDetails);

            if (dis != null) {
                final PresentType type = getPresentType(promotionDetails);

                // Any aggregateType other than NotAccumulated, in any letter case and including
                // null, counts as accumulated.
                final boolean accumulated = (!"NotAccumulated"
                        .equalsIgnoreCase(promotionDetails.aggregateType));

                // An unrecognised present type leaves the result null even when a discount tier
                // was satisfied.
                if (type != null) {
                    if (accumulated) {
                        result = new AccumulatedDiscountResult(cart, dis, type, total);
                    } else {
                        result = new NonAccumulatedDiscountResult(cart, dis, type, total);
                    }
                }
            }
            return result;
        }

        // Create the present type named by the promotion details.
        public PresentType getPresentType(ECPromotionDetails promotionDetails) {
            PresentType presentType = null;
            if (promotionDetails != null && promotionDetails.presentType != null) {

                final String type = promotionDetails.presentType;
                // Names are matched ignoring case, and any other name returns null.
                if (type.equalsIgnoreCase("FixPrice")) {
                    presentType = new FixPricePresentType();
                } else if (type.equalsIgnoreCase("Money")) {
                    presentType = new MoneyPresentType();
                } else if (type.equalsIgnoreCase("Freebie")) {
                    presentType = new FreebiePresentType();
                } else if (type.equalsIgnoreCase("Percentage")) {
                    presentType = new PercentagePresentType();
                } else if (type.equalsIgnoreCase("LowestFixprice")) {
                    presentType = new LowestFixpricePresentType();
                } else if (type.equalsIgnoreCase("LowestPercentage")) {
                    presentType = new LowestPercentagePresentType();
                }
            }

            return presentType;
        }

    }

    static public class AmountUnitPromotionMethod extends PromotionMethod {

        public AmountUnitPromotionMethod() {
            super();
        }

        @Override
        public int getConditionTotal(ECShoppingCart cart) {
            // Counts entries, so two specs of one product count as 2.
            return cart.getProductCount();
        }
    }

    static public class PricePromotionMethod extends PromotionMethod {

        public PricePromotionMethod() {
            super();
        }

        @Override
        public int getConditionTotal(ECShoppingCart cart) {
            return cart.getOriginPrice();
        }
    }

    interface PresentType {
        /**
         * Get Price after considering this present type.
         * 
         * @param list item list from cart, sorted by price.
         * @param discount the satisfied discount
         * @param amount number of accumulated discount. Corresponding with
         *            content of the input list.
         * @return discounted price
         */
        int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount, int amount);
    }

    static public class MoneyPresentType implements PresentType {

        public MoneyPresentType() {
            super();
        }

        @Override
        public int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount,
                int amount) {
            // Subtracts the flat discount once per set: a sum of 1000, discount 100 and amount 2
            // give 800.
            return getSumPrice(list) - discount.discount * amount;
        }

    }

    static public class PercentagePresentType implements PresentType {

        @Override
        public int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount,
                int amount) {
            // Ignores amount and charges (100 - discount) percent of the whole sum, rounded up:
            // discount 20 on 999 gives ceil(799.2) = 800.
            return (int) Math.ceil((100 - discount.discount) / 100f * getSumPrice(list));
        }

    }

    static public class FixPricePresentType implements PresentType {

        @Override
        public int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount,
                int amount) {
            // Replaces the cheapest condition * amount entries with the fixed price per set, and
            // the rest stay at full price. Prices 100, 200, 300, 400 with condition 2, discount
            // 250 and amount 1 give 300 + 400 + 250 = 950. Math.min keeps the start index within
            // the list.
            final int fullPriceSum = getSumPrice(list
                    .subList(Math.min(discount.condition * amount, list.size()), list.size()));
            return fullPriceSum + discount.discount * amount;
        }

    }

    static public class FreebiePresentType implements PresentType {

        @Override
        public int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount,
                int amount) {
            // Freebies do not change the price, so the plain sum is returned.
            return getSumPrice(list);
        }

    }

    static public class LowestFixpricePresentType implements PresentType {

        @Override
        public int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount,
                int amount) {
            // Prices each of the cheapest amount entries at the fixed discount: 100, 200, 300 with
            // amount 1 and discount 50 give 200 + 300 + 50 = 550.
            final int fullPriceSum = getSumPrice(
                    list.subList(Math.min(amount, list.size()), list.size()));
            return fullPriceSum + discount.discount * amount;
        }
    }

    static public class LowestPercentagePresentType implements PresentType {

        @Override
        public int getDiscountedPrice(List<ECShoppingCartItem> list, ECProductPromotion$DiscountInfo discount,
                int amount) {
            // Applies the percentage only to the cheapest amount entries, rounding that part up,
            // and adds the rest at full price. Prices 100, 200, 300 with amount 2 and discount 50
            // give ceil(0.5 * 300) = 150, plus 300, for 450.
            final float percent = (100 - discount.discount) / 100f;
            return (int) (Math
                    .ceil(percent * getSumPrice(list.subList(0, Math.min(amount, list.size()))))
                    + getSumPrice(list.subList(Math.min(amount, list.size()), list.size())));
        }

    }

}
