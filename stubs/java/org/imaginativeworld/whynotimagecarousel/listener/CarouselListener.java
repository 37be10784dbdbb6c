// Stand-in for the Why-Not-Image-Carousel library's CarouselListener (not served on Maven
// Central). The stand-in carousel reports taps through onClick.
package org.imaginativeworld.whynotimagecarousel.listener;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public interface CarouselListener {
    ViewBinding onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent);

    void onBindViewHolder(ViewBinding binding, CarouselItem item, int position);

    void onClick(int position, CarouselItem carouselItem);

    void onLongClick(int position, CarouselItem dataObject);
}
