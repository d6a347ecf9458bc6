// Stand-in for IGAWorks AdPopcorn SSP (not served): banner animations.
package com.igaworks.ssp;

public enum BannerAnimType {
    NONE
}
