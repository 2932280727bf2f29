// Stand-in for the auto image slider library: the page change animations (only the page change itself is done).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
