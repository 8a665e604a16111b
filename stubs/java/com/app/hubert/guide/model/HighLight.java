/*
 * Stand-in for NewbieGuide's com.app.hubert.guide.model.HighLight (the library is not served):
 * only the highlight shapes that the app's guide classes take.
 */
package com.app.hubert.guide.model;

public interface HighLight {

    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
