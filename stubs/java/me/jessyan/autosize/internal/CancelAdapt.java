// Stand-in for AndroidAutoSize (me.jessyan.autosize, github JessYanCoding/AndroidAutoSize 1.2.x), not served by any registry.
package me.jessyan.autosize.internal;

/** An activity that implements this keeps the system density (AutoSize leaves it unadapted). */
public interface CancelAdapt {
}
