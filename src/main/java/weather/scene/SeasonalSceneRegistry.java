/*
 * Builds once, when the class loads, a map from 27 actor companion objects to the
 * YoScriptCondition that governs when each actor may appear, and getSceneMap on the singleton
 * returns that map. Most entries use the no-argument condition. Some pass a season list, either
 * written out or derived from SeasonMap.SEASONS minus "winter". The goose and bullfinch entries
 * set their seasons through the setter and also turn on ignoreNight.
 */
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

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import fisherman.FishermanActor;

import java.util.Map;

import kite.KiteActor;

import tractor.TractorActor;

import walker.WalkerActor;

import yo.lib.mp.model.location.climate.SeasonMap;

/**
 * This maps each actor companion to the condition under which it may appear. An entry built with
 * no arguments keeps every default, while an entry built with one argument passes it as the
 * season set.
 */
public final class SeasonalSceneRegistry {
    public static final SeasonalSceneRegistry instance = new SeasonalSceneRegistry();
    /**
     * Raw map whose keys are actor companions and whose values are their conditions.
     */
    private static final Map sceneMap;

    static {
        // Exactly 27 slots, each filled once below; a new actor needs a larger array as well as a
        // new entry.
        Pair[] entries = new Pair[27];
        // No arguments give the default condition, with no season restriction
        // set here.
        entries[0] = TuplesKt.to(CatActor.Companion, new YoScriptCondition());
        // The stork is limited to three named season values: "summer", "naked" and "spring".
        entries[1] = TuplesKt.to(StorkActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"summer", "naked", "spring"})));
        entries[2] = TuplesKt.to(DogActor.Companion, new YoScriptCondition());
        entries[3] = TuplesKt.to(ChickenActor.Companion, new YoScriptCondition());
        // minus returns a new list without the first "winter" and leaves SeasonMap.SEASONS
        // unchanged, so each call gives an independent list.
        entries[4] = TuplesKt.to(DiggingActor.Companion,
                new YoScriptCondition(kotlin.collections.CollectionsKt.minus(SeasonMap.SEASONS, "winter")));
        entries[5] = TuplesKt.to(CowActor.Companion, new YoScriptCondition());
        // Built with setters because it sets ignoreNight as well as seasons; its season list is
        // the same one the digging actor and the hedgehog get.
        YoScriptCondition gooseCondition = new YoScriptCondition();
        gooseCondition.setSeasons(kotlin.collections.CollectionsKt.minus(SeasonMap.SEASONS, "winter"));
        gooseCondition.setIgnoreNight(true);
        entries[6] = TuplesKt.to(GooseActor.Companion, gooseCondition);
        entries[7] = TuplesKt.to(HorseActor.Companion, new YoScriptCondition());
        entries[8] = TuplesKt.to(BeeActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"summer", "autumn"})));
        entries[9] = TuplesKt.to(FrogActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"summer", "autumn"})));
        entries[10] = TuplesKt.to(GoatActor.Companion, new YoScriptCondition());
        entries[11] = TuplesKt.to(SheepActor.Companion, new YoScriptCondition());
        entries[12] = TuplesKt.to(PigActor.Companion, new YoScriptCondition());
        entries[13] = TuplesKt.to(DuckActor.Companion,
                new YoScriptCondition(kotlin.collections.ArraysKt.toList(new String[]{"spring", "summer", "autumn"})));
        entries[14] = TuplesKt.to(HedgehogActor.Companion,
                new YoScriptCondition(kotlin.collections.CollectionsKt.minus(SeasonMap.SEASONS, "winter")));
        entries[15] = TuplesKt.to(CrowActor.Companion, new YoScriptCondition());
        entries[16] = TuplesKt.to(SparrowActor.Companion, new YoScriptCondition());
        entries[17] = TuplesKt.to(PigeonActor.Companion, new YoScriptCondition());
        entries[18] = TuplesKt.to(RabbitActor.Companion, new YoScriptCondition());
        YoScriptCondition bullfinchCondition = new YoScriptCondition();
        // The bullfinch is the only actor limited to winter alone, and like the goose it ignores
        // night.
        bullfinchCondition.setSeasons(kotlin.collections.CollectionsKt.listOf("winter"));
        bullfinchCondition.setIgnoreNight(true);
        entries[19] = TuplesKt.to(BullfinchActor.Companion, bullfinchCondition);
        entries[20] = TuplesKt.to(MouseActor.Companion, new YoScriptCondition());
        entries[21] = TuplesKt.to(TractorActor.Companion, new YoScriptCondition());
        entries[22] = TuplesKt.to(BoatActor.Companion, new YoScriptCondition());
        entries[23] = TuplesKt.to(KiteActor.Companion, new YoScriptCondition());
        entries[24] = TuplesKt.to(CyclistActor.Companion, new YoScriptCondition());
        entries[25] = TuplesKt.to(FishermanActor.Companion, new YoScriptCondition());
        entries[26] = TuplesKt.to(WalkerActor.Companion, new YoScriptCondition());
        // mapOf with pairs keeps the entries in this order when iterated; if a key appeared twice,
        // the later pair would win.
        sceneMap = MapsKt.mapOf(entries);
    }

    private SeasonalSceneRegistry() {
    }

    public final Map getSceneMap() {
        // Returns the same map instance on every call.
        return sceneMap;
    }
}
