package com.symevik.camera.sdk;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.symevik.camera.sdk.filter.BaseFilter2;
import com.symevik.camera.sdk.filter.ChainFilterGroup;
import com.symevik.camera.sdk.filter.EasyGlUtils;
import com.symevik.camera.sdk.filter.PingPongFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The library as its code intends: a chain of a copy pass and the engine's ping-pong pass, fed a
 * camera texture, one frame drawn. Robolectric hands out GL names (textures, framebuffers,
 * programs) but draws no pixels, so the frame is checked by which texture each pass reads and
 * which one the chain outputs, not by image content.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterChainExampleTest {

    @Test
    public void frameRunsThroughTheChainAlternatingTwoTextures() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] camera = new int[1];
        EasyGlUtils.genTexturesWithParameter(1, camera, 0, GLES20.GL_RGBA, 1280, 720);

        ChainFilterGroup chain = new ChainFilterGroup(res);
        BaseFilter2 copy = new BaseFilter2(res);
        PingPongFilter pingPong = new PingPongFilter(res);
        chain.addFilter(copy);
        chain.addFilter(pingPong);
        chain.create();
        chain.setSize(1280, 720);
        chain.setTextureId(camera[0]);
        chain.draw();

        // Pass 1 reads the camera texture, pass 2 reads what pass 1 wrote, and the chain's output
        // is the other texture, the one pass 2 wrote.
        assertEquals(camera[0], copy.getTextureId());
        assertNotEquals(camera[0], pingPong.getTextureId());
        assertNotEquals(pingPong.getTextureId(), chain.getOutputTexture());
        assertNotEquals(camera[0], chain.getOutputTexture());

        // Removing a pass undoes the flip addFilter put on its matrix.
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        assertTrue(chain.removeFilter(copy));
        assertArrayEquals(identity, copy.getMatrix(), 0f);
    }
}
