package com.syvemex.fullmoneypig.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Base64Coder;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.MyAction;
import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.background.Background;
import com.syvemex.fullmoneypig.level.LevelBonus;
import com.syvemex.fullmoneypig.level.LevelInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * Lazily created single instance holding tuning values, saved preferences, the texture atlas, the
 * levels and a pool of drops.
 */
public class GameVariables {
    /**
     * Variable that stores the unique instance of the class
     */
    private static GameVariables instance = null;
    /**
     * Variable that stores the drop objects
     */
    private HashMap<String, Drop> actorsMap;
    private float initialDropSpeed;
    private float dropSpeed;
    private int dropHeight;
    private float padding;
    private MyAction actionWin, actionLose, actionNone, levelComplete;
    private int dropsGathered, record, totalDrops;
    private TextureAtlas atlas;
    private Preferences preferences;
    private boolean recordFlag, sound;
    private float fastDropSpeed;
    private List<LevelInterface> levels;
    private Background background;
    private Stack<Drop> dropPool;

    private GameVariables() {
        Gdx.app.log("sout", "Creating the GameVariables...");
        // Speeds are normalized at construction, so FullMoneyPig's screen values must be ready
        // before the first getInstance call.
        initialDropSpeed = FullMoneyPig.getNormalizedY(400f);
        dropSpeed = initialDropSpeed;
        fastDropSpeed = FullMoneyPig.getNormalizedY(2000f);
        dropHeight = 64;
        padding = 0f;
        dropsGathered = 0;
        record = 0;
        recordFlag = false;
        sound = true;
        totalDrops = 0;

        actorsMap = new HashMap<String, Drop>();
        levels = new ArrayList<LevelInterface>();
        dropPool = new Stack<Drop>();

        // load preferences file
        preferences = Gdx.app.getPreferences("FullMoneyPigPrefs");

        // record and totalDrops are stored as Base64 of their decimal text. The default is Base64
        // of "0", so a missing key reads as 0. A stored value that does not decode to an integer
        // makes parseInt throw NumberFormatException.
        String tmpZero = Base64Coder.encodeString("0");
        String value = preferences.getString("record", tmpZero);
        String resultValue = Base64Coder.decodeString(value);
        Gdx.app.log("sout", resultValue);
        record = Integer.parseInt(resultValue);
        value = preferences.getString("totalDrops", tmpZero);
        resultValue = Base64Coder.decodeString(value);
        Gdx.app.log("sout", resultValue);
        totalDrops = Integer.parseInt(resultValue);
        sound = preferences.getBoolean("sound", true);
    }

    /**
     * Method that returns a drop using its type
     *
     * @param type
     *            of drop to return
     * @return copy of the drop, or null if the type is unknown
     */
    public Drop getDrop(String type) {
        Drop tmpDrop = null;
        if (actorsMap.containsKey(type)) {
            // Returns a clone so callers never change the template held in actorsMap.
            tmpDrop = actorsMap.get(type).clone();
        }
        return tmpDrop;
    }

    /**
     * @return the initialDropSpeed
     */
    public float getInitialDropSpeed() {
        return initialDropSpeed;
    }

    /**
     * @param initialDropSpeed
     *            the initialDropSpeed to set
     */
    public void setInitialDropSpeed(float initialDropSpeed) {
        this.initialDropSpeed = initialDropSpeed;
    }

    /**
     * @return the dropSpeed
     */
    public float getDropSpeed() {
        return dropSpeed;
    }

    /**
     * @param dropSpeed
     *            the dropSpeed to set
     */
    public void setDropSpeed(float dropSpeed) {
        this.dropSpeed = dropSpeed;
    }

    /**
     * @return the dropHeight
     */
    public int getDropHeight() {
        return dropHeight;
    }

    /**
     * @param dropHeight
     *            the dropHeight to set
     */
    public void setDropHeight(int dropHeight) {
        this.dropHeight = dropHeight;
    }

    /**
     * @return the padding
     */
    public float getPadding() {
        return padding;
    }

    /**
     * @param padding
     *            the padding to set
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    /**
     * @return the actionWin
     */
    public MyAction getActionWin() {
        return actionWin;
    }

    /**
     * @param actionWin
     *            the actionWin to set
     */
    public void setActionWin(MyAction actionWin) {
        this.actionWin = actionWin;
    }

    /**
     * @return the actionLose
     */
    public MyAction getActionLose() {
        return actionLose;
    }

    /**
     * @param actionLose
     *            the actionLose to set
     */
    public void setActionLose(MyAction actionLose) {
        this.actionLose = actionLose;
    }

    /**
     * @return the actionNone
     */
    public MyAction getActionNone() {
        return actionNone;
    }

    /**
     * @param actionNone
     *            the actionNone to set
     */
    public void setActionNone(MyAction actionNone) {
        this.actionNone = actionNone;
    }

    /**
     * @return the dropsGathered
     */
    public int getDropsGathered() {
        return dropsGathered;
    }

    /**
     * @param dropsGathered
     *            the dropsGathered to set
     */
    public void setDropsGathered(int dropsGathered) {
        this.dropsGathered = dropsGathered;
    }

    /**
     * @return the record
     */
    public int getRecord() {
        return record;
    }

    /**
     * @param record
     *            the record to set
     */
    public void setRecord(int record) {
        this.record = record;
    }

    /**
     * Method to save the game record
     */
    public void saveRecord() {
        // flush writes the value to storage right away.
        preferences.putString("record", Base64Coder.encodeString("" + record));
        preferences.flush();
    }

    /**
     * Method to save the total drops catch so far
     */
    public void saveTotalDrops() {
        preferences.putString("totalDrops", Base64Coder.encodeString("" + totalDrops));
        preferences.flush();
    }

    public void init() {
        // The atlas folder follows the truncated stage width, so 480.0 gives
        // "data/480/textures.atlas". The atlas must load before Background is built, because its
        // pieces read regions from it.
        atlas = new TextureAtlas(Gdx.files.internal("data/" + (int)FullMoneyPig.getStageWidth() + "/textures.atlas"));
        background = new Background();
        loadLevels();
    }

    /**
     * Method that return the unique instance of this class
     *
     * @return unique instance of this class
     */
    public static GameVariables getInstance() {
        if (instance == null) {
            instance = new GameVariables();
        }
        return instance;
    }

    /**
     * Method that clears the unique instance of the class
     */
    public void destroy() {
        // Only the static reference is dropped, and the atlas is not disposed. The next
        // getInstance builds a fresh object that rereads preferences, and init must be called
        // again on it.
        instance = null;
    }

    public TextureRegion getTextureRegion(String textureName) {
        TextureRegion tmpTexture = atlas.findRegion(textureName);
        if (tmpTexture != null) {
            // The filter is set on the whole texture page, so every region on that page gets
            // Linear filtering.
            tmpTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        return tmpTexture;
    }

    /**
     * Collects the regions named textureName with indexes 0, 1, 2 and so on, stopping at the first
     * gap, so indexes 0, 1, 3 yield two frames. If index 0 is absent it falls back to the region
     * with index -1, the atlas's mark for an unindexed region. Returns an empty array when neither
     * exists.
     */
    public TextureRegion[] getTextureRegions(String textureName) {
        List<TextureRegion> textures = new ArrayList<TextureRegion>();
        TextureRegion tmpTexture;
        int i = 0;

        while (true) {
            tmpTexture = atlas.findRegion(textureName, i);
            if (tmpTexture != null) {
                Gdx.app.log("sout", "Adding texture");
                tmpTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                textures.add(tmpTexture);
                i++;
            } else {
                if (i == 0) {
                    tmpTexture = atlas.findRegion(textureName, -1);
                    if (tmpTexture != null) {
                        Gdx.app.log("sout", "Loading texture -1: " + textureName + "_" + i);

                        tmpTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        textures.add(tmpTexture);
                    }
                } else {
                    Gdx.app.log("sout", "Failing to load texture: " + textureName + "_" + i);
                }
                break;
            }
        }
        TextureRegion[] texturesArray = new TextureRegion[textures.size()];
        for (int j = 0; j < texturesArray.length; j++) {
            texturesArray[j] = textures.get(j);
        }
        return texturesArray;
    }

    /**
     * The drop is pooled as it is and nothing is reset here. A drop pushed twice will be handed
     * out twice.
     */
    public void returnDrop(Drop drop) {
        dropPool.push(drop);
    }

    /**
     * Reuses the most recently returned drop, or creates one when the pool is empty, so it never
     * returns null.
     */
    public Drop getDrop() {
        if (dropPool.isEmpty()) {
            dropPool.push(new Drop());
        }

        return dropPool.pop();
    }

    /**
     * Each line of BonusList describes one level. Its waves come from Bonus/<name>.lvl, one wave
     * per line, and levels with no such file are skipped silently. Splitting on "\n" only leaves
     * any "\r" at line ends in place. All levels share one Random.
     */
    private void loadLevels() {
        Random random = new Random();

        FileHandle file = Gdx.files.internal("data/levels/BonusList");
        String[] bonusLevelsList = file.readString().split("\n");
        LevelBonus tmpLevel;

        for (int i = 0; i < bonusLevelsList.length; i++) {
            tmpLevel = new LevelBonus(bonusLevelsList[i], random);
            file = Gdx.files.internal("data/levels/Bonus/" + tmpLevel.getName() + ".lvl");
            if (file.exists()) {
                String[] tmpStrings = file.readString().split("\n");
                for (int j = 0; j < tmpStrings.length; j++) {
                    tmpLevel.addWave(tmpStrings[j].toCharArray());
                }
                getLevels().add(tmpLevel);
            }
        }
    }

    public void dispose() {
        atlas.dispose();
    }

    public int getTotalDrops() {
        return totalDrops;
    }

    public void setTotalDrops(int totalDrops) {
        this.totalDrops = totalDrops;
    }

    /**
     * @return the background
     */
    public Background getBackground() {
        return background;
    }

    /**
     * @param background
     *            the background to set
     */
    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * @return the actorsMap
     */
    public HashMap<String, Drop> getActorsMap() {
        return actorsMap;
    }

    /**
     * @param actorsMap
     *            the actorsMap to set
     */
    public void setActorsMap(HashMap<String, Drop> actorsMap) {
        this.actorsMap = actorsMap;
    }

    /**
     * @return the levels
     */
    public List<LevelInterface> getLevels() {
        return levels;
    }

    /**
     * @param levels
     *            the levels to set
     */
    public void setLevels(List<LevelInterface> levels) {
        this.levels = levels;
    }

    public void runLevelCompleted(String name) {
        Gdx.app.log("sout", "Level completed - " + name);
        // Completing a level adds 10 to dropsGathered before the optional callback runs.
        dropsGathered += 10;
        if (getLevelComplete() != null) {
            getLevelComplete().doIt();
        }
    }

    /**
     * @return the levelComplete
     */
    public MyAction getLevelComplete() {
        return levelComplete;
    }

    /**
     * @param levelComplete
     *            the levelComplete to set
     */
    public void setLevelComplete(MyAction levelComplete) {
        this.levelComplete = levelComplete;
    }

    /**
     * @return the fastDropSpeed
     */
    public float getFastDropSpeed() {
        return fastDropSpeed;
    }

    /**
     * @param fastDropSpeed
     *            the fastDropSpeed to set
     */
    public void setFastDropSpeed(float fastDropSpeed) {
        this.fastDropSpeed = fastDropSpeed;
    }

    /**
     * @return the recordFlag
     */
    public boolean isRecordFlag() {
        return recordFlag;
    }

    /**
     * @param recordFlag
     *            the recordFlag to set
     */
    public void setRecordFlag(boolean recordFlag) {
        this.recordFlag = recordFlag;
    }

    /**
     * @return the sound
     */
    public boolean isSound() {
        return sound;
    }

    /**
     * @param sound
     *            the sound to set
     */
    public void setSound(boolean sound) {
        // Only a change is written, and it is flushed at once so the next start reads it back.
        if (this.sound != sound) {
            preferences.putBoolean("sound", sound);
            preferences.flush();
        }
        this.sound = sound;
    }
}
