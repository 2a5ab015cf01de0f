/*
 * Declares the remote A/B test variables as static AbTestVar instances. Each one names its
 * Leanplum variable, gives a fallback value and says how a received value becomes the typed
 * result. AbTestController finds these by reflection over the static fields, so a test declared
 * here as a static AbTestVar is enabled and reset along with the others.
 */
package com.path.abtesting;

import com.leanplum.Var;

public class AbTestConfig {

    public static class FriendFindingDropdownState {
        public static Integer DEFAULT = 0;
        public static Integer ALTERNATE = 1;
        public static Integer OTHER = 2;
    }

    /**
     * The two fallbacks differ. A null Var parses to DEFAULT (0), but when no value has been
     * parsed at all getValue uses defaultNumber, which is ALTERNATE (1). A remote 2.7 becomes 2
     * through intValue.
     */
    public static final AbTestVar<Number> friendFindingDropdown = new AbTestVar<Number>("friend_finding_dropdown", FriendFindingDropdownState.DEFAULT, "android", "friend_finding_dropdown") {
        @Override
        protected Number parseValue(Var value) {
            return parseNumber(value);
        }

        @Override
        protected Number getDefaultValue() {
            return defaultNumber();
        }

        protected Number parseNumber(Var value) {
            return value == null ? FriendFindingDropdownState.DEFAULT.intValue() : value.numberValue().intValue();
        }

        protected Number defaultNumber() {
            return FriendFindingDropdownState.ALTERNATE;
        }
    };

    public static class PremiumUpsellTest extends AbTestVar<Integer> {
        public PremiumUpsellTest() {
            super("product_popup_upsell", 0, "android", "shop", "premium_upsell_button");
        }

        @Override
        protected Integer parseValue(final Var value) {
            return toValidVariant(value);
        }

        /**
         * getValue returns this before any remote value exists, so a test that has not been
         * enabled reports variant 1, not the constructor's 0.
         */
        protected Integer defaultVariant() {
            return 1;
        }

        @Override
        protected Integer getDefaultValue() {
            return defaultVariant();
        }

        /**
         * Anything missing or outside 0..2 becomes variant 0. For example, a remote 5 gives 0, a
         * remote 2 gives 2, and a Var without a number gives 0.
         */
        protected Integer toValidVariant(final Var value) {
            Integer variant = 0;
            if (value != null && value.numberValue() != null) {
                variant = value.numberValue().intValue();
            }
            if (variant < 0 || variant > 2) {
                variant = 0;
            }
            return variant;
        }
    };

    public static final PremiumUpsellTest premiumUpsellTest = new PremiumUpsellTest();

    public static final AbTestVar<Boolean> showSmsContacts = new AbTestVar<Boolean>("show_sms_contacts", false, "android", "growth", "show_sms_contacts") {
        @Override
        protected Boolean parseValue(Var value) {
            return parseBoolean(value);
        }

        // Only a Var whose value equals Boolean.TRUE yields true; a string "true" or a null Var
        // yields false.
        protected Boolean parseBoolean(Var value) {
            return value != null && Boolean.TRUE.equals(value.value());
        }
    };

    /**
     * The address book prompt test of the invite screen; off until the remote value says true.
     */
    public static final AbTestVar<Boolean> promptTestConfig = new AbTestVar<Boolean>("prompt_test", false, "android", "growth", "prompt_test") {
        @Override
        protected Boolean parseValue(Var value) {
            return value != null && Boolean.TRUE.equals(value.value());
        }
    };
}
