package com.renmerel.tiktik.ad

/**
 * The app's native ad slots. The name is the slot's code in the ad configuration (AdConfigModel.code).
 */
enum class AdPosition {
    /**
     * The constant's name is looked up as the code, so renaming it turns the slot off.
     */
    adDetailPageBanner
}
