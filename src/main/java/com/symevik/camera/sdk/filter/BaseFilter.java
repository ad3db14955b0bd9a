/*
 * Draws a texture as a full-viewport quad using a GLES 2.0 program, a 4x4 vertex matrix and two
 * direct float buffers for positions and texture coordinates. The constructor sets up only
 * CPU-side state: the identity matrix and the buffers. program and the four handles become valid
 * only after onCreate calls createProgram. draw clears through the overridable onClear, binds the
 * texture to unit 0, uploads the matrix and draws one four-vertex triangle strip.
 */
package com.symevik.camera.sdk.filter;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 滤镜基类：用一个GL程序把输入纹理（{@link #setTextureId(int)}）画成铺满视窗的矩形，
 * 顶点先乘变换矩阵（{@link #getMatrix()}，默认单位矩阵）。
 * <p>
 * {@link #create()}和{@link #setSize(int, int)}、{@link #draw()}都必须在GL线程中调用，
 * 子类在{@link #onCreate()}中创建程序和缓冲，在{@link #onSizeChanged(int, int)}中按尺寸更新。
 */
public abstract class BaseFilter {

    private static final String TAG = "BaseFilter";

    /**
     * 默认顶点着色器：顶点坐标乘以变换矩阵
     */
    protected static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 vCoord;\n"
            + "uniform mat4 vMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = vMatrix * vPosition;\n"
            + "    textureCoordinate = vCoord;\n"
            + "}";

    /**
     * 默认片元着色器：原样输出纹理颜色
     */
    protected static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D vTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(vTexture, textureCoordinate);\n"
            + "}";

    /**
     * 铺满视窗的矩形（三角形带），纹理坐标的原点对应左下角
     */
    private static final float[] POSITIONS = {-1, -1, 1, -1, -1, 1, 1, 1};
    /**
     * Pairs with POSITIONS by index: vertex (-1,-1) gets texel (0,0) and (1,1) gets (1,1), so the
     * strip order bottom-left, bottom-right, top-left, top-right makes two triangles that cover
     * the viewport.
     */
    private static final float[] COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    protected Resources res;

    protected int program;
    /**
     * Looked up by the default shaders' variable names, so a custom shader must use the same names
     * or the lookups return -1.
     */
    protected int hPosition;
    protected int hCoord;
    protected int hMatrix;
    protected int hTexture;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer coordBuffer;

    /**
     * Owned by this filter: setMatrix copies values into it, while getMatrix hands out the array
     * itself.
     */
    private float[] matrix = new float[16];
    private int textureId = 0;

    public BaseFilter(Resources res) {
        this.res = res;
        Matrix.setIdentityM(matrix, 0);
        initBuffer();
    }

    /**
     * 创建顶点和纹理坐标缓冲，不画矩形的子类可以不要
     */
    protected void initBuffer() {
        vertexBuffer = toBuffer(POSITIONS);
        coordBuffer = toBuffer(COORDS);
    }

    public void create() {
        onCreate();
    }

    public void setSize(int width, int height) {
        onSizeChanged(width, height);
    }

    /**
     * 把输入纹理画到当前绑定的缓冲区，先调用{@link #onClear()}清除
     */
    public void draw() {
        onClear();
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(hMatrix, 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at unit 0, the unit just made active for the bind above; the two must
        // agree or the shader samples another unit.
        GLES20.glUniform1i(hTexture, 0);

        GLES20.glEnableVertexAttribArray(hPosition);
        // Two floats per vertex with stride 0 (tightly packed), so each 8-float buffer supplies
        // exactly the 4 vertices drawn below.
        GLES20.glVertexAttribPointer(hPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(hCoord);
        GLES20.glVertexAttribPointer(hCoord, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(hPosition);
        GLES20.glDisableVertexAttribArray(hCoord);
        // Unbinding afterwards keeps this texture from being changed by later texture calls on the
        // same context.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 绘制前清除颜色和深度缓冲（透明）
     */
    protected void onClear() {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * 输出的纹理，画到当前缓冲区的滤镜没有自己的输出纹理，返回-1
     */
    public int getOutputTexture() {
        return -1;
    }

    /**
     * 按key设置整型参数，基类没有参数，由子类处理自己的key
     */
    public void setInt(int key, int... values) {
    }

    /**
     * 设置变换矩阵，复制到滤镜自己的矩阵中
     *
     * @param matrix 4 * 4的矩阵
     */
    public void setMatrix(float[] matrix) {
        // Copies exactly 16 floats: a shorter array throws ArrayIndexOutOfBoundsException, and
        // later changes to the caller's array do not reach this filter.
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    /**
     * 滤镜自己的矩阵，修改它（如{@link MatrixUtils#flip(float[], boolean, boolean)}）会作用到之后的绘制
     */
    public float[] getMatrix() {
        return matrix;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    protected abstract void onCreate();

    protected abstract void onSizeChanged(int width, int height);

    /**
     * 编译链接程序并取得默认着色器中变量的位置
     */
    protected void createProgram(String vertex, String fragment) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A link failure is only logged; draw would then use the failed program, and the location
        // lookups below return -1.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
        }
        //程序链接后着色器就不需要了
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        hPosition = GLES20.glGetAttribLocation(program, "vPosition");
        hCoord = GLES20.glGetAttribLocation(program, "vCoord");
        hMatrix = GLES20.glGetUniformLocation(program, "vMatrix");
        hTexture = GLES20.glGetUniformLocation(program, "vTexture");
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads client vertex arrays from native memory, hence a direct native-order buffer; at
        // 4 bytes per float, 8 floats take 32 bytes, and position(0) rewinds after put so reads
        // start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
