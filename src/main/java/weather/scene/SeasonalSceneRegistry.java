package weather.scene;

import app.village.animals.BeeActor;
import app.village.animals.BullfinchActor;
import app.village.animals.CatActor;
import app.village.animals.ChickenActor;
import app.village.animals.CowActor;
import app.village.animals.CrowActor;
import app.village.animals.DiggingActor;
import app.village.animals.DogActor;
import app.village.animals.DuckActor;
import app.village.animals.FrogActor;
import app.village.animals.GoatActor;
import app.village.animals.GooseActor;
import app.village.animals.HedgehogActor;
import app.village.animals.HorseActor;
import app.village.animals.MouseActor;
import app.village.animals.PigActor;
import app.village.animals.PigeonActor;
import app.village.animals.RabbitActor;
import app.village.animals.SheepActor;
import app.village.animals.SparrowActor;
import app.village.animals.StorkActor;

import boat.BoatActor;

import cyclist.CyclistActor;

import d3.p_2;
import d3.v_2;

import e3.k0_2;

import fisherman.FishermanActor;

import java.util.Map;

import kite.KiteActor;

import tractor.TractorActor;

import walker.WalkerActor;

import yo.lib.mp.model.location.climate.SeasonMap;

/**
 * This maps each actor companion to the condition under which it may appear. An entry built with
 * mask 31 keeps every default, while an entry built with mask 30 passes its first argument as the
 * season set.
 */
public final class SeasonalSceneRegistry {
    public static final SeasonalSceneRegistry instance = new SeasonalSceneRegistry();
    private static final Map sceneMap;

    static {
        p_2[] entries = new p_2[27];
        // Mask 31 with all-null arguments gives the default condition, with no season restriction
        // set here.
        entries[0] = v_2.a(CatActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        // Storks are limited to the seasons listed here, which include "naked" but not winter or
        // autumn.
        entries[1] = v_2.a(StorkActor.Companion,
                new YoScriptCondition(e3.p_2.n(new String[]{"summer", "naked", "spring"}), null, null, false, false, 30, null));
        entries[2] = v_2.a(DogActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[3] = v_2.a(ChickenActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        // The season set is SeasonMap.SEASONS with "winter" taken out, so every season except
        // winter is allowed.
        entries[4] = v_2.a(DiggingActor.companion,
                new YoScriptCondition(e3.p_2.Y(SeasonMap.SEASONS, "winter"), null, null, false, false, 30, null));
        entries[5] = v_2.a(CowActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        GooseActor.Companion goose = GooseActor.Companion;
        // The goose uses setters on a default condition instead of constructor arguments: every
        // season except winter, with night ignored.
        YoScriptCondition gooseCondition = new YoScriptCondition(null, null, null, false, false, 31, null);
        gooseCondition.setSeasons(e3.p_2.Y(SeasonMap.SEASONS, "winter"));
        gooseCondition.setIgnoreNight(true);
        entries[6] = v_2.a(goose, gooseCondition);
        entries[7] = v_2.a(HorseActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[8] = v_2.a(BeeActor.Companion,
                new YoScriptCondition(e3.p_2.n(new String[]{"summer", "autumn"}), null, null, false, false, 30, null));
        entries[9] = v_2.a(FrogActor.Companion,
                new YoScriptCondition(e3.p_2.n(new String[]{"summer", "autumn"}), null, null, false, false, 30, null));
        entries[10] = v_2.a(GoatActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[11] = v_2.a(SheepActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[12] = v_2.a(PigActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[13] = v_2.a(DuckActor.Companion,
                new YoScriptCondition(e3.p_2.n(new String[]{"spring", "summer", "autumn"}), null, null, false, false, 30, null));
        entries[14] = v_2.a(HedgehogActor.Companion,
                new YoScriptCondition(e3.p_2.Y(SeasonMap.SEASONS, "winter"), null, null, false, false, 30, null));
        entries[15] = v_2.a(CrowActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[16] = v_2.a(SparrowActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[17] = v_2.a(PigeonActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[18] = v_2.a(RabbitActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        BullfinchActor.Companion bullfinch = BullfinchActor.Companion;
        YoScriptCondition bullfinchCondition = new YoScriptCondition(null, null, null, false, false, 31, null);
        // The bullfinch is the only winter-only entry, and it also ignores night.
        bullfinchCondition.setSeasons(e3.p_2.d("winter"));
        bullfinchCondition.setIgnoreNight(true);
        entries[19] = v_2.a(bullfinch, bullfinchCondition);
        entries[20] = v_2.a(MouseActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[21] = v_2.a(TractorActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[22] = v_2.a(BoatActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[23] = v_2.a(KiteActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[24] = v_2.a(CyclistActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[25] = v_2.a(FishermanActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        entries[26] = v_2.a(WalkerActor.Companion, new YoScriptCondition(null, null, null, false, false, 31, null));
        // The entries array is sized 27 to match the count exactly; adding an actor means growing
        // the array as well.
        sceneMap = k0_2.j(entries);
    }

    private SeasonalSceneRegistry() {
    }

    public final Map getSceneMap() {
        return sceneMap;
    }
}
