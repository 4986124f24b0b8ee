/* Replacement for SuperSLiM's LinearSLM (see LayoutManager): the id of the linear section kind. */
package com.tonicartos.superslim;

public class LinearSLM {
    public static final String ID = "linear";
}
