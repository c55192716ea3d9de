/*
 * Supplies an article's equipment section as a grid of pictograms. The base class asks getData for
 * the codes, looks up each one in the shared code-to-drawable map and shows the results under the
 * equipment title. The codes come from the article's equipments list, and every one the grid
 * should show needs an entry in this map.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmenitiesDelegate extends GridBlockDelegate {

    /**
     * Public, so these codes can be referenced from outside the class. Each value equals its
     * constant's name, and that exact string is what the article data must contain for the icon to
     * be found.
     */
    public static final class AMENITIES {
        public static final String BAR = "BAR";
        public static final String BARBECUE = "BARBECUE";
        public static final String BILLARDS = "BILLARDS";
        public static final String BOWLING = "BOWLING";
        public static final String BUSPARKING = "BUSPARKING";
        public static final String CASINO = "CASINO";
        public static final String CINEMA = "CINEMA";
        public static final String CONFERENCEROOM = "CONFERENCEROOM";
        public static final String EIGHTTEENHOLEGOLF = "EIGHTTEENHOLEGOLF";
        public static final String GARAGE = "GARAGE";
        public static final String GOLF = "GOLF";
        public static final String HAMMAM = "HAMMAM";
        public static final String INDOORPOOL = "INDOORPOOL";
        public static final String JACUZZI = "JACUZZI";
        public static final String LAUNDROMAT = "LAUNDROMAT";
        public static final String LIBRARY = "LIBRARY";
        public static final String LIFT = "LIFT";
        public static final String NIGHTCLUB = "NIGHTCLUB";
        public static final String NINEHOLEGOLF = "NINEHOLEGOLF";
        public static final String OUTDOORPOOL = "OUTDOORPOOL";
        public static final String PARKING = "PARKING";
        public static final String PARKINGLOT = "PARKINGLOT";
        public static final String PETANQUECOURT = "PETANQUECOURT";
        public static final String PLAYROOM = "PLAYROOM";
        public static final String POOL = "POOL";
        public static final String PRIVATEPARKING = "PRIVATEPARKING";
        public static final String RESTAURANT = "RESTAURANT";
        public static final String SAUNA = "SAUNA";
        public static final String SOLARIUM = "SOLARIUM";
        public static final String TENNISCOURT = "TENNISCOURT";
        public static final String TOILETS = "TOILETS";
        public static final String TOLPARKING = "TOLPARKING";
    }

    /**
     * Shared by all instances, filled in the static block below when the class loads, then only
     * read. Lookups go through HashMap with String.equals, so a code written in another case, or
     * one not listed here, maps to null.
     */
    private static final Map<String, Integer> amenitiesMap = new HashMap<>();
    static {
        // Thirty-two entries, one for each constant in AMENITIES. Adding a code means adding both
        // the constant and its line here; without the line, the grid receives null for that code.
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.BAR, R.drawable.picto_b_bar);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.BARBECUE, R.drawable.picto_b_barbecue);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.BILLARDS, R.drawable.picto_b_billard);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.BOWLING, R.drawable.picto_b_bowling);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.BUSPARKING, R.drawable.picto_b_parking_car);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.CASINO, R.drawable.picto_b_billard);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.CINEMA, R.drawable.picto_b_cinema);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.CONFERENCEROOM, R.drawable.picto_b_conference);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.EIGHTTEENHOLEGOLF, R.drawable.picto_b_golf_18);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.GARAGE, R.drawable.picto_b_garage);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.GOLF, R.drawable.picto_b_golf);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.HAMMAM, R.drawable.picto_b_hammam);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.INDOORPOOL, R.drawable.picto_b_piscine_couverte);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.JACUZZI, R.drawable.picto_b_jacuzzi);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.LAUNDROMAT, R.drawable.picto_b_laverie);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.LIBRARY, R.drawable.picto_b_bibliotheque);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.LIFT, R.drawable.picto_b_ascenseur);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.NIGHTCLUB, R.drawable.picto_b_discotheque);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.NINEHOLEGOLF, R.drawable.picto_b_golf_9);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.OUTDOORPOOL, R.drawable.picto_b_piscine_outdoor);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.PARKING, R.drawable.picto_b_parking);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.PARKINGLOT, R.drawable.picto_b_parking_couvert);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.PETANQUECOURT, R.drawable.picto_b_petanque);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.PLAYROOM, R.drawable.picto_b_salle_jeux);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.POOL, R.drawable.picto_b_piscine);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.PRIVATEPARKING, R.drawable.picto_b_parking_prive);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.RESTAURANT, R.drawable.picto_b_restaurant);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.SAUNA, R.drawable.picto_b_sauna);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.SOLARIUM, R.drawable.picto_b_solarium);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.TENNISCOURT, R.drawable.picto_b_tennis);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.TOILETS, R.drawable.picto_b_toilettes);
        amenitiesMap.put(AmenitiesDelegate.AMENITIES.TOLPARKING, R.drawable.picto_b_parking_payant);
    }

    public AmenitiesDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    protected List<String> getData() {
        // The block is shown only when this list is non-null and non-empty. Its order becomes the
        // order of the icons in the grid, and duplicates appear twice.
        return article.getEquipments();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return amenitiesMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_equipment;
    }
}
