// Stand-in for XBanner's page transition names; Default is the plain slide.
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}
