/*
 * Checks the particle effects that the Lua library starts, treating ImageViews added directly to
 * the activity's content view as particles. Tests count how many appear and where, then advance
 * looper time to see them expire. The last test puts image files into the cache folder, which
 * CoronaEnvironment reports as the temporary directory, and checks that they are found by name and
 * scaled.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

// Real image decoding: a missing image file must not decode.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleTest extends CoronaTest {
    @Test
    public void celebrationSendsStarsAndChipsFromBothTopCornersForTheirLifetime() {
        launch();
        lua("library.showParticleEffect('1')");
        List<ImageView> particles = particles();
        // Effect '1' adds four particles: the first two start at x 0 and the last two at the
        // content's width.
        assertEquals(4, particles.size());
        int width = activity.getContentWidthInPixels();
        assertEquals(0f, particles.get(0).getTranslationX(), 0);
        assertEquals(0f, particles.get(1).getTranslationX(), 0);
        assertEquals(width, particles.get(2).getTranslationX(), 0);
        assertEquals(width, particles.get(3).getTranslationX(), 0);
        // After 12 s two particles have expired and two remain; 2 s later the rest are gone.
        idleFor(12000);
        assertEquals(2, particles().size());
        idleFor(2000);
        assertEquals(0, particles().size());
    }

    @Test
    public void progressEffectShowsSparkles() {
        launch();
        lua("library.showParticleEffect('2', 50)");
        assertEquals(1, particles().size());
    }

    @Test
    public void namedEffectShowsItsEffectAndImageThenABurstOfTheImage() throws Exception {
        launch();
        lua("library.showParticleEffect('3', 'Gem', 100, 200)");
        assertEquals(2, particles().size());
        // The burst follows after real time, not looper time, so the test sleeps a second and then
        // runs posted work.
        Thread.sleep(1000);
        idle();
        assertEquals(3, particles().size());

        lua("library.showParticleEffect('3', 'nothing', 100, 200)");
        // An unknown name adds no view and records an exception, seen through the log.
        assertEquals(3, particles().size());
        assertTrue(logs("FirebaseCrashlytics").contains("recordException"));
    }

    @Test
    public void animationWithPathUsesTheScaledImagesOfTheTemporaryDirectory() throws Exception {
        launch();
        lua("library.startParticleAnimationWithPath('coin', '_1', 10, 20, 2)");
        assertEquals(0, particles().size());

        Path images = Paths.get("src/main/res/drawable");
        File temporary = activity.getCacheDir();
        // The files are named name + suffix + .png and name + effect + suffix + .png, here
        // coin_1.png and coineffect_1.png.
        Files.copy(images.resolve("gem.png"), new File(temporary, "coin_1.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(images.resolve("gemeffect.png"), new File(temporary, "coineffect_1.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        lua("library.startParticleAnimationWithPath('coin', '_1', 10, 20, 2)");
        List<ImageView> particles = particles();
        assertEquals(2, particles.size());
        int effectWidth = ((BitmapDrawable) particles.get(0).getDrawable()).getBitmap().getWidth();
        // With scale 2, the second bitmap is expected to be exactly twice the width of the first.
        assertEquals(2 * effectWidth, ((BitmapDrawable) particles.get(1).getDrawable()).getBitmap().getWidth());
    }

    /**
     * Children are collected in order; the overlay FrameLayout is also a child of the content view
     * but is not an ImageView, so it is skipped.
     */
    private List<ImageView> particles() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<ImageView> particles = new ArrayList<ImageView>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                particles.add((ImageView) content.getChildAt(i));
            }
        }
        return particles;
    }
}
