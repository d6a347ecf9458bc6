// Stand-in for IGAWorks AdPopcorn SSP (not served): banner sizes.
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50
}
