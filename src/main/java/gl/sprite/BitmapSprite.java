/*
 * Draws a bitmap as a textured quad with OpenGL ES 2.0 and scrolls it sideways. Callers set the
 * view size and shader sources first, because the first draw calls prepare, which builds the
 * vertex buffers from the bitmap and view sizes, compiles the program, uploads the bitmap as a
 * texture and then recycles it. After that, advance moves offsetX by a fixed step, and
 * releaseIfOffScreen frees the texture and program once the offset passes the view width plus the
 * bitmap width. Every GL call here needs a current GL context on the calling thread.
 */
package gl.sprite;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import gles.GlesUtils;
import gles.Matrix4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BitmapSprite {
    /**
     * Source pixels. The bitmap is recycled as soon as uploadTexture has sent it to GL, so it can
     * be uploaded only once.
     */
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    public String vertexShader;
    public String fragmentShader;
    public int programId;
    public int positionAttr;
    public int texCoordAttr;
    public int matrixUniform;
    public int offsetXUniform;
    public int offsetYUniform;
    public int depthUniform;
    public int widthUniform;
    public int heightUniform;
    public float offsetX;
    public float offsetY;
    public float speed;
    /**
     * Amount added to offsetX by each advance call. Zero means it has not been computed yet.
     */
    public float scrollStep;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public int vertexCount;
    public int viewWidth;
    public int viewHeight;
    public Matrix4 transformMatrix;
    public int textureId;
    public boolean loaded;

    public BitmapSprite(Bitmap bitmap) {
        // -1 means there is no texture; draw only renders when textureId is 0 or more.
        this.textureId = -1;
        // Four vertices make one triangle strip, matching the quad that createBuffers builds.
        this.vertexCount = 4;
        this.bitmap = bitmap;
        // A null bitmap leaves the sizes at zero and transformMatrix null. prepare then returns
        // false, so draw never reaches the matrix.
        if (bitmap == null) {
            return;
        }
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        this.transformMatrix = new Matrix4();
        this.transformMatrix.reset();
    }

    public void draw() {
        // Setup is lazy. If prepare fails, it is tried again on every later draw.
        if (!this.loaded && !prepare()) {
            return;
        }
        int texture = this.textureId;
        if (texture >= 0) {
            GLES20.glUseProgram(this.programId);
            GLES20.glUniform1f(this.widthUniform, this.viewWidth);
            GLES20.glUniform1f(this.heightUniform, this.viewHeight);
            GLES20.glUniform1f(this.offsetXUniform, -this.offsetX);
            GLES20.glUniform1f(this.offsetYUniform, -this.offsetY);
            GLES20.glUniform1f(this.depthUniform, 0.0f);
            GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.transformMatrix.getValues(), 0);
            // Strides are in bytes: 12 = 3 floats × 4 bytes for positions, 8 = 2 floats × 4 bytes
            // for texture coordinates.
            GLES20.glVertexAttribPointer(this.positionAttr, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
            GLES20.glVertexAttribPointer(this.texCoordAttr, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(this.positionAttr);
            GLES20.glEnableVertexAttribArray(this.texCoordAttr);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
        }
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public int getBitmapHeight() {
        return this.bitmapHeight;
    }

    public int getBitmapWidth() {
        return this.bitmapWidth;
    }

    public float getSpeed() {
        return this.speed;
    }

    /**
     * The order matters: createBuffers needs the view size, bindHandles needs the shader sources,
     * and uploadTexture must come last because it recycles the bitmap.
     */
    public boolean prepare() {
        if (this.bitmap == null) {
            return false;
        }
        createBuffers();
        bindHandles();
        if (!uploadTexture()) {
            return false;
        }
        this.loaded = true;
        return true;
    }

    public void bindHandles() {
        // The attribute and uniform locations are not queried here; they come from GlesUtils
        // getters read straight after createProgram.
        this.programId = GlesUtils.createProgram(this.vertexShader, this.fragmentShader);
        this.positionAttr = GlesUtils.getPositionHandle();
        this.texCoordAttr = GlesUtils.getTexCoordHandle();
        this.matrixUniform = GlesUtils.getMatrixHandle();
        this.offsetXUniform = GlesUtils.getOffsetXHandle();
        this.offsetYUniform = GlesUtils.getOffsetYHandle();
        this.depthUniform = GlesUtils.getDepthHandle();
        this.widthUniform = GlesUtils.getWidthHandle();
        this.heightUniform = GlesUtils.getHeightHandle();
    }

    public final boolean uploadTexture() {
        int texture = GlesUtils.createTexture();
        // The id is stored even when it is negative, so draw sees the failure and skips rendering.
        this.textureId = texture;
        if (texture < 0 || this.bitmap == null) {
            return false;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // There are no mipmaps and edges are clamped, which lets textures whose sizes are not
        // powers of two work under GLES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Bitmap.getByteCount exists only from API 12 on; older devices use rowBytes × height. For
        // example, a 100×50 ARGB_8888 bitmap needs 400 × 50 = 20000 bytes.
        ByteBuffer pixelBuffer = ByteBuffer.allocate(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1 ? this.bitmap.getByteCount() : this.bitmap.getRowBytes() * this.bitmap.getHeight());
        pixelBuffer.order(ByteOrder.nativeOrder());
        this.bitmap.copyPixelsToBuffer(pixelBuffer);
        // Rewinds the buffer, because copyPixelsToBuffer leaves the position at the end.
        pixelBuffer.position(0);
        // The buffer is read as 4-byte RGBA pixels, so the bitmap must use a 4-byte-per-pixel
        // config.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.bitmap.getWidth(), this.bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        this.bitmap.recycle();
        return true;
    }

    public void createBuffers() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        // Sizes are converted to normalized device units, where the view spans 2. For a 200×50
        // bitmap in an 800×400 view, width = 0.5 and height = 0.25, so the quad runs from x = -1
        // to -0.5 and from y = 1 to 0.75, pinned to the top-left corner.
        float height = ((float) bitmap.getHeight() / this.viewHeight) * 2.0f;
        float width = ((float) this.bitmap.getWidth() / this.viewWidth) * 2.0f;
        // The vertex order is top-left, top-right, bottom-left, bottom-right, which is what
        // GL_TRIANGLE_STRIP needs.
        float[] vertices = {-1.0f, 1.0f, 0.0f, -(1.0f - width), 1.0f, 0.0f, -1.0f, 1.0f - height, 0.0f, -(1.0f - width), 1.0f - height, 0.0f};
        // glVertexAttribPointer with a client buffer needs a direct buffer in native byte order,
        // at 4 bytes per float.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBytes.asFloatBuffer();
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);
        // t = 0 is the first uploaded row, which is the top of the bitmap, so the image appears
        // upright on the quad.
        float[] texCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordBytes.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
    }

    public boolean releaseIfOffScreen() {
        // With an 800-pixel view and a 200-pixel bitmap, the sprite is released only once offsetX
        // exceeds 1000.
        if (this.offsetX <= this.viewWidth + getBitmapWidth()) {
            return false;
        }
        releaseTexture();
        return true;
    }

    public void advance(long elapsed) {
        // The step is fixed on the first call that yields a nonzero product, and later elapsed
        // values only gate movement. For example, speed 0.1 with a first elapsed of 16 gives a
        // step of 1.6 for every later call where elapsed > 0.
        if (this.scrollStep == 0.0f) {
            this.scrollStep = this.speed * elapsed;
        }
        if (elapsed > 0) {
            this.offsetX += this.scrollStep;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setShaderSources(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void releaseTexture() {
        // loaded stays true, so draw does not prepare again, and the -1 id makes it draw nothing
        // from then on.
        GlesUtils.deleteTexture(this.textureId);
        this.textureId = -1;
        GLES20.glDeleteProgram(this.programId);
        this.programId = 0;
    }
}
