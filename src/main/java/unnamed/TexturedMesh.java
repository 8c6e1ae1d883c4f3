/*
 * Draws a textured mesh that turns with the camera's view but stays at the camera's position, then
 * has the camera project it and gather faces within a screen rectangle. updateBounds widens that
 * rectangle, except that the first call after requestReset replaces it, which is also the event
 * isReady waits for.
 */
package unnamed;

public class TexturedMesh{
    private boolean animated = false;
    private Transform transform;
    private Texture texture;
    private Mesh mesh;
    private int texOffset = 0;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private boolean resetPending = false;

    public TexturedMesh(){}

    public TexturedMesh(String meshPath, String texPath){
        transform = new Transform();
        texture = Texture.load(texPath);
        texture.setSmooth(false);
        mesh = MeshInstance.loadMesh(meshPath, 1f, 1f, 1f);
        mesh.setTexture(texture);
    }

    public void dispose(){
        transform = null;
        texture.release();
        texture = null;
        mesh.release();
        mesh = null;
    }

    public void requestReset(){
        resetPending = true;
    }

    /**
     * Example: bounds (0,0,10,10) followed by (5,-2,8,12) widen to (0,-2,10,12).
     */
    public void updateBounds(int minX, int minY, int maxX, int maxY){
        if(resetPending){
            resetPending = false;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        } else {
            if(minX < this.minX){
                this.minX = minX;
            }
            if(minY < this.minY){
                this.minY = minY;
            }
            if(maxX > this.maxX){
                this.maxX = maxX;
            }
            if(maxY > this.maxY){
                this.maxY = maxY;
            }
        }
    }

    public void draw(Camera camera){
        transform.copyFrom(camera.getViewMatrix());
        // Zeroing the translation keeps only the view's rotation.
        transform.setTranslation(0, 0, 0);
        if(animated){
            // Shift texture pixels along to animate the texture
            int[] pixels = texture.getPixels();
            // Each swap carries the pixel at texOffset one step forward, so per frame it moves up
            // to a quarter of the array; wrapping at length minus one keeps texOffset + 1 in
            // bounds.
            for(int i = 0; i < pixels.length / 4; i++){
                int temp = pixels[texOffset];
                pixels[texOffset]     = pixels[texOffset + 1];
                pixels[texOffset + 1] = temp;
                texOffset++;
                texOffset %= (pixels.length - 1);
            }
        }
        camera.projectVertices(mesh, transform);
        camera.collectFaces(mesh, minX, minY, maxX, maxY);
    }

    public void setAnimated(boolean animated){
        this.animated = animated;
    }

    public boolean isReady(){
        return !resetPending;
    }
    
}
