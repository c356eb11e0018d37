/*
 * Event source tied to one carousel; refresh() re-enables it before each page event.
 */
package unnamed;

public class CarouselController extends EventSource {
final Carousel carousel;

    public CarouselController(Carousel carousel) {
        super();

        this.carousel=carousel;

    }

    public void refresh() {
        this.enable();
    }

}
