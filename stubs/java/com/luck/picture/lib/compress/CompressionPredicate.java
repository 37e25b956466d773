// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.compress;

/** Says whether the image at this path should be compressed. */
public interface CompressionPredicate {
    boolean apply(String path);
}
