/*
 * Mutable record of a type, a geminate flag and a next position. The two factories build the only
 * two types used here, 0 and 1.
 */
package com.calvofen.call.screen.ringtones.main.bean;

public class ItemPair {

    private boolean mGeminate = false;
    private int mNextPosition;
    private int mType;
    
    public ItemPair(int type) {
        this.mType = type;
        // Type 0 starts geminate, and any other type starts not geminate until setGeminate changes
        // it.
        if (mType == 0) {
            mGeminate = true;
        }
    }

    public boolean isTypeZero() {
        return mType == 0;
    }
    
    /**
     * For example, ofPosition(7) gives type 0, geminate true and next position 7.
     */
    public static ItemPair ofPosition(int position) {
        ItemPair pair = new ItemPair(0);
        pair.setNextPosition(position);
        return pair;
    }

    /**
     * Type 1 pair: not geminate, with the next position left at 0.
     */
    public static ItemPair ofType() {
        return new ItemPair(1);
    }

    public boolean isGeminate() {
        return mGeminate;
    }

    public void setGeminate(boolean geminate) {
        this.mGeminate = geminate;
    }

    public int getNextPosition() {
        return mNextPosition;
    }

    public void setNextPosition(int nextPosition) {
        this.mNextPosition = nextPosition;
    }

    @Override
    public String toString() {
        return "ItemPair{" +
                "mNextPosition=" + mNextPosition +
                ", mGeminate=" + mGeminate +
                ", mType=" + mType +
                '}';
    }
}
