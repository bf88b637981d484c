// Stand-in for the AndroidAutoSize library's marker interface (not served by a reachable registry).
// An activity that implements it opts out of the library's screen-size adaptation.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
