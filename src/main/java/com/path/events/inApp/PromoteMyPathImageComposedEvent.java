/*
 * Reports whether composing a promotion image worked, along with the image's path; both are set
 * once in the constructor and exposed only through getters.
 */
package com.path.events.inApp;

public class PromoteMyPathImageComposedEvent {

    private boolean isSuccessful;
    private String promotionImagePath;

    public PromoteMyPathImageComposedEvent(boolean isSuccessful, String promotionImagePath){
        this.isSuccessful = isSuccessful;
        this.promotionImagePath = promotionImagePath;
    }

    public String getPromotionImagePath() {return promotionImagePath;}

    public boolean isSuccessful(){
        return isSuccessful;
    }
}
