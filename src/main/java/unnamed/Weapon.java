/*
 * Models a first-person weapon: screen-scaled images drawn with a bobbing offset, a fire/rest
 * cycle counted by frame, and a Cooldown holding loaded and spare rounds. setScreenSize must run
 * before paint, since it loads the images and derives the size and bob limits. pullTrigger sets
 * frame to 0; the next update sees that value and casts a ray from the holder's eye, damaging the
 * nearest living actor along it or starting a flash effect where the ray struck geometry. The
 * effect and the ray are static, so all weapons share them.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Weapon{
        private static final FlashEffect effects = new FlashEffect();
        private static final Bounds ray = new Bounds();
        private final short damage;
        private final short restTicks;
        private final short fireTicks;
        /**
         * -1 means ready, 0 through fireTicks means firing, and values below -1 count a rest
         * period up toward -1.
         */
        private short frame = -1;
        private String imagePath;
        private String fireImagePath;
        private float scaleX;
        private float scaleY;
        
        //Lazy-loaded resources
        private Image image;
        private Image fireImage;
        /**
         * Scaled image size, used to place the firing image relative to the weapon image.
         */
        private short scaledWidth = 1;
        private short scaledHeight = 1;
        /**
         * Upper limits for the bob offsets, set to one fifth of the image size in setScreenSize.
         */
        private short rangeX = 0;
        private short rangeY = 0;
        private short offsetX = 0;
        private short offsetY = 0;
        /**
         * Bob velocity; update flips its sign whenever an offset reaches 0 or its range.
         */
        private short speedX = 2;
        private short speedY = 5;
        private boolean twoHanded = false;
        private boolean jumpRequested = false;
        private Cooldown magazine;
        
        public Weapon(String path, String firePath, float scaleX, float scaleY,
                int damage, int restTicks, int fireTicks, boolean twoHanded, int magazineSize, int reloadTicks){
                this.imagePath = path;
                this.fireImagePath = firePath;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                this.damage = (short) damage;
                this.restTicks = (short) restTicks;
                this.fireTicks = (short) fireTicks;
                this.twoHanded = twoHanded;
                this.magazine = new Cooldown(magazineSize, reloadTicks);
        }

        public final void releaseImages(){
                this.fireImage = null;
                this.image = null;
        }

        /**
         * Also needed again after releaseImages, before the next paint.
         */
        public final void setScreenSize(int screenWidth, int screenHeight){
                Image[] loaded = loadImages(imagePath, fireImagePath, screenWidth, screenHeight);
                this.image = loaded[0];
                this.fireImage = loaded[1];
                this.scaledWidth = (short) (image.getWidth() * scaleX);
                this.scaledHeight = (short) (image.getHeight() * scaleY);
                this.rangeX = (short) (image.getWidth() / 5);
                this.rangeY = (short) (image.getHeight() / 5);
        }

        private Image[] loadImages(String path, String firePath, int screenWidth, int screenHeight){
                // Images are authored for a 240x320 screen
                float windowScaleX = screenWidth / 240f;
                float windowScaleY = screenHeight / 320f;
                try {
                        return new Image[]{
                                loadScaledImage(path, windowScaleX, windowScaleY),
                                loadScaledImage(firePath, windowScaleX, windowScaleY)
                        };
                } catch (IOException ex) {
                        ex.printStackTrace();
                }
                return null;
        }

        private static Image loadScaledImage(String path, float scaleX, float scaleY)
                        throws IOException{
                Image source = Image.createImage(path);
                int scaledWidth = (int) (scaleX * source.getWidth());
                int scaledHeight = (int) (scaleY * source.getHeight());
                // An image already at the target size is returned as loaded, skipping the rescale.
                if(source.getWidth() != scaledWidth || source.getHeight() != scaledHeight){
                        return ActionSlots.scaleImage(source, scaledWidth, scaledHeight);
                }
                return source;
        }

    private boolean isActive() {
        return frame >= 0;
    }

    public final void paint(Graphics graphics, int originX, int originY, int x, int y){
                if(isActive()){
                // The firing image is centred up and left of the weapon's bottom-right anchor by
                // the scaled image size.
                graphics.drawImage(fireImage,
                        (x - scaledWidth) + offsetX,
                        (y - scaledHeight) + offsetY + originY, Graphics.HCENTER | Graphics.VCENTER);
            }
                // Anchored by its bottom-right corner, so x and y place the weapon's lower right
                // edge, shifted by the bob.
                graphics.drawImage(image, x + offsetX, y + offsetY + originY, Graphics.RIGHT | Graphics.BOTTOM);
                // A second, mirrored copy is drawn from the left edge, its x bob reversed and its
                // y shifted by rangeY.
                if(twoHanded){
                        if(isActive()){
                                graphics.drawRegion(fireImage, 0, 0, fireImage.getWidth(),
                                                fireImage.getHeight(), Sprite.TRANS_MIRROR,
                                                (scaledWidth - offsetX), y - scaledHeight + (rangeY - offsetY) + originY,
                                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 
                                        Sprite.TRANS_MIRROR, 0 - offsetX, 
                                        y + (rangeY - offsetY) + originY,
                                        Graphics.LEFT | Graphics.BOTTOM);
                }
        }

        public static void drawHitEffect(Camera camera){
                if(effects.isActive()){
                        // Advances the one shared effect, and only while it is active.
                        effects.update(camera, 1500);
                }
        }

        public final void jump(){
                this.jumpRequested = true;
        }

        /**
         * Loaded rounds are what the Cooldown counts as consumed; spare rounds are its amount.
         */
        public final int getLoadedRounds(){
                return magazine.getConsumed();
        }

        public final int getSpareRounds(){
                return magazine.getAmount();
        }

        public final void setRounds(int amount){
                magazine.setAmount(amount);
                magazine.drain();
        }

        public final boolean isReloading(){
                return magazine.isActive();
        }

        public final int getReloadProgress(){
                return magazine.getProgress();
        }

        public final Actor update(Level level, Actor source){
                magazine.tick();
                // Read before frame advances, so the ray is cast only on the first update after
                // pullTrigger.
                boolean released = frame == 0;
                if(isActive()){
                        frame++;
                        // With fireTicks 3 and restTicks 5, frame goes 0, 1, 2, 3, then 4 exceeds
                        // fireTicks and becomes -5, stepped to -4 in the same call, then -3, -2
                        // and -1, ready again.
                        if(frame > fireTicks){
                                frame = (short) -restTicks;
                        }
                }
                if(frame < -1){
                        frame++;
                }
                if(isActive()){
                        // While firing, both offsets are pushed out by twice the absolute speed
                        // each tick.
                        offsetX += Math.abs(speedX) << 1;
                        offsetY += Math.abs(speedY) << 1;
                }

                if(jumpRequested){
                        offsetX += speedX;
                        offsetY += speedY;
                        jumpRequested = false;
                } else {
                        // Without a jump the offsets decay by an eighth per tick; integer division
                        // halts the decay once an offset is below 8.
                        offsetX += -offsetX / 8;
                        offsetY += -offsetY / 8;
                }
                // Clamping keeps each offset within 0..range; while an offset rests at a limit,
                // its speed flips every tick.
                if(offsetY <= 0){
                        offsetY = 0;
                        speedY = (short) -speedY;
                }
                if (offsetY > rangeY){
                        offsetY = rangeY;
                        speedY = (short) -speedY;
                }
                if(offsetX <= 0){
                        offsetX = 0;
                        speedX = (short) -speedX;
                }
                if(offsetX >= rangeX){
                        offsetX = rangeX;
                        speedX = (short) -speedX;
                }
                if(!released){
                        return null;
                }

                // Cast a ray from the source's eye along its facing direction
                Transform sourcePosition = source.getBody().getPosition();
                ray.reset();
                Vector3 eye  = ray.getEnd();
                Vector3 aim  = ray.getNormal();
                // The ray starts at the holder's eye height; the aim is the negated, doubled third
                // column of its rotation.
                eye.set(sourcePosition.tx, sourcePosition.ty + source.getBody().getEyeHeight(), sourcePosition.tz);
                aim.set(-sourcePosition.m02 << 1, -sourcePosition.m12 << 1, -sourcePosition.m22 << 1);

                ray.reset();

                // Geometry in the holder's depth is tested; on a hit, the aim is redirected from
                // the eye to the ray's start point after the query.
                level.queryBounds(source.getDepth(), ray);
                if(ray.isHit()){
                        Vector3 s = ray.getStart(); aim.set(s.x - eye.x, s.y - eye.y, s.z - eye.z);
                }

                // Pick the closest living actor whose body the ray passes through
                Actor   nearest = null;
                // A miss scores Integer.MAX_VALUE, which never beats this starting value, so only
                // actors whose eye point lies within their body radius of the line can be picked.
                long nearestDistance = Integer.MAX_VALUE;
                Vector actors = level.getActors();
                Vector3 actorPosition = new Vector3();
                for(int i = 0; i < actors.size(); i++){
                        Actor actor = (Actor) actors.elementAt(i);
                        if(actor == source || actor.isDead()){
                                continue;
                        }
                        Body rigid = actor.getBody();
                        Transform origin = rigid.getPosition();
                        actorPosition.set(origin.tx, origin.ty + rigid.getEyeHeight(), origin.tz);

                        int radius = rigid.getRadius();
                        long squaredDistance;
                        // Squared distance from the actor's eye point to the aim line is compared
                        // with radius squared, e.g. radius 30 accepts 899 but not 900.
                        if(Geometry.pointLineDistSq(actorPosition, eye, aim) < (radius * radius)){
                                int dx = actorPosition.x - eye.x;
                                int dy = actorPosition.y - eye.y;
                                int dz = actorPosition.z - eye.z;
                                // Products are taken in long so large coordinate differences do
                                // not overflow int.
                                squaredDistance = (long) dx * dx + (long) dy * dy + (long) dz * dz;
                        } else {
                                squaredDistance = Integer.MAX_VALUE;
                        }
                        if(squaredDistance < nearestDistance){
                                nearest = actor;
                                nearestDistance = squaredDistance;
                        }
                }
                boolean hit = nearest != null;
                boolean fatal = false;
                if(hit){
                        fatal = nearest.takeDamage(source, damage);
                }
                // The flash marks geometry only when no actor was hit.
                if(!hit && ray.isHit()){
                        Vector3 first = ray.getStart();
                        effects.reset(first.x, first.y, first.z);
                }
                // Returns the actor only when takeDamage reported the hit as fatal; non-fatal hits
                // and misses give null.
                return fatal ? nearest : null;
        }

        /**
         * Ignored unless frame is -1. Two-handed weapons take two rounds per shot; with none
         * loaded, the Cooldown is started instead, which isReloading then reports.
         */
        public final void pullTrigger(){
                if(frame == -1){
                        if(magazine.getConsumed() > 0){
                                frame = 0;
                                if(!twoHanded){
                                        magazine.subtractConsumed(1);
                                } else {
                                        magazine.subtractConsumed(2);
                                }
                        } else {
                                magazine.start();
                        }
                }
        }

        public final boolean isTwoHanded(){
                return twoHanded;
        }

        public final void addRounds(int rounds){
                magazine.add(100);
        }    
}
