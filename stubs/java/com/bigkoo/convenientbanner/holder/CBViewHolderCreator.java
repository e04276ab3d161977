/*
 * Stand-in for ConvenientBanner's holder factory (not served).
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
