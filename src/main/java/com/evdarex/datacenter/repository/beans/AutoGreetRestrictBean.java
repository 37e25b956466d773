/*
 * Bundles seven restriction checks and answers whether any check that is switched on fails. Every
 * check implements IRestrict. BooleanRestrict matches when its completed flag is true, and
 * MaxRestrict matches when its current value does not exceed its max. containNotMatch combines
 * them, and a check that is not open never counts against the result. All fields are final and set
 * once in the constructor.
 */
package com.evdarex.datacenter.repository.beans;

public class AutoGreetRestrictBean {

    private final BooleanRestrict realPerson;
    private final BooleanRestrict certify;
    private final BooleanRestrict callNotify;
    private final MaxRestrict refuseCall;
    private final MaxRestrict unreadMessageNum;
    private final BooleanRestrict withdraw;
    private final BooleanRestrict newRelationshipLimit;

    /**
     * No null checks are made; every argument must be non-null, or containNotMatch throws a
     * NullPointerException.
     */
    public AutoGreetRestrictBean(BooleanRestrict realPerson, BooleanRestrict certify, BooleanRestrict callNotify, MaxRestrict refuseCall, MaxRestrict unreadMessageNum, BooleanRestrict withdraw, BooleanRestrict newRelationshipLimit) {
        this.realPerson = realPerson;
        this.certify = certify;
        this.callNotify = callNotify;
        this.refuseCall = refuseCall;
        this.unreadMessageNum = unreadMessageNum;
        this.withdraw = withdraw;
        this.newRelationshipLimit = newRelationshipLimit;
    }

    /**
     * 是否包含不符合条件的项目
     * @return true：包含，false：不包含
     */
    public boolean containNotMatch() {
        // && binds tighter than ||, so each line reads as open and not matched, and evaluation
        // stops at the first line that holds. Example: refuseCall open with max 3 and current 5
        // gives true even if all other checks pass, while all checks closed gives false.
        return  realPerson.isOpen() && !realPerson.isMatch() ||
                certify.isOpen() && !certify.isMatch() ||
                callNotify.isOpen() && !callNotify.isMatch() ||
                refuseCall.isOpen() && !refuseCall.isMatch() ||
                newRelationshipLimit.isOpen() && !newRelationshipLimit.isMatch() ||
                unreadMessageNum.isOpen() && !unreadMessageNum.isMatch() ||
                withdraw.isOpen() && !withdraw.isMatch();
    }

    public BooleanRestrict getCallNotify() {
        return callNotify;
    }

    public BooleanRestrict getCertify() {
        return certify;
    }

    public BooleanRestrict getNewRelationshipLimit() {
        return newRelationshipLimit;
    }

    public BooleanRestrict getRealPerson() {
        return realPerson;
    }

    public MaxRestrict getRefuseCall() {
        return refuseCall;
    }

    public MaxRestrict getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public BooleanRestrict getWithdraw() {
        return withdraw;
    }

    /**
     * isOpen says whether a check applies and isMatch whether it is met; callers read the two
     * separately.
     */
    public interface IRestrict{
        boolean isOpen();
        boolean isMatch();
    }
    public static class BooleanRestrict implements IRestrict {
        private final boolean isOpen;//是否开启
        private final boolean isComplete;//是否达成

        public BooleanRestrict(boolean isOpen, boolean isComplete) {
            this.isOpen = isOpen;
            this.isComplete = isComplete;
        }

        public boolean isComplete() {
            return isComplete;
        }

        @Override
        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public boolean isMatch() {
            // A match is simply the completed flag.
            return isComplete;
        }
    }

    public static class MaxRestrict implements IRestrict{
        private final boolean isOpen;//是否开启
        private final int max;//要求值
        private final int current;//当前值

        public MaxRestrict(boolean isOpen, int max, int current) {
            this.isOpen = isOpen;
            this.max = max;
            this.current = current;
        }

        public int getCurrent() {
            return current;
        }

        public int getMax() {
            return max;
        }

        @Override
        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public boolean isMatch() {
            // The bound is inclusive: max 10 with current 10 matches, and current 11 does not.
            return current <= max;
        }
    }
}
