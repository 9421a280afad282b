package baiduoverlay;

import com.baidu.mapapi.map.Circle;

import map.CircleOverlay2;

/** A Baidu circle seen as a CircleOverlay2. */
public class CircleAdapter implements CircleOverlay2 {
    public final Circle circle;

    public CircleAdapter(Circle circle) {
        this.circle = circle;
    }

    @Override
    public void remove() {
        circle.remove();
    }
}
