// Stand-in for the Why-Not-Image-Carousel library's CarouselItem (not served on Maven Central): an
// image URL and the string map that travels with it.
package org.imaginativeworld.whynotimagecarousel.model;

import java.util.Map;

public class CarouselItem {
    private final String imageUrl;
    private final Map<String, String> headers;

    public CarouselItem(String imageUrl, Map<String, String> headers) {
        this.imageUrl = imageUrl;
        this.headers = headers;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
