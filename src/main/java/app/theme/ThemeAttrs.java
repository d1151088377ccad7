/*
 * Holds fixed tables of integer ids, each table an int array attrsN, plus int constants named
 * attrsNIndexK that give a position inside one of those arrays, so attrsN[attrsNIndexK] picks
 * entry K of attrsN. The class has only static fields and no methods, so all lookups happen in
 * whatever code reads these fields. Within every array the ids run in ascending order, and every
 * attrsNIndexK constant holds exactly K, so adding or removing an id shifts each later position
 * and every constant past that point must move with it. No field is final, so each one is shared,
 * writable static state that callers read at run time rather than having it inlined.
 */
package app.theme;

/**
 * Attribute resource id sets. Each attrsN array lists attribute ids; the attrsNIndexK
 * fields that follow it hold the position of an attribute within that array.
 */
public abstract class ThemeAttrs
{
    /**
     * Twenty-nine ids with no position constants after them. As in every array here, the ids
     * ascend; keep that order when editing, because any index into this array shifts when an id is
     * inserted ahead of it.
     */
    public static int[] attrs1        = new int[] {2130968643, 2130968650, 2130968651, 2130968796, 2130968797,
            2130968798, 2130968799, 2130968800, 2130968801, 2130968839, 2130968867, 2130968868, 2130968895,
            2130968990, 2130968997, 2130969003, 2130969004, 2130969007, 2130969019, 2130969039, 2130969151,
            2130969232, 2130969289, 2130969307, 2130969308, 2130969402, 2130969406, 2130969504, 2130969516};
    /**
     * Single-entry array; its one id, 16842931, is also entry 0 of attrs40 and of attrs62, so
     * index 0 reaches the same id in all three.
     */
    public static int[] attrs2        = new int[] {16842931};
    /**
     * Single-entry array whose id, 16843071, also opens attrs25 and sits at position 11 of both
     * attrs35 and attrs38.
     */
    public static int[] attrs3        = new int[] {16843071};
    /**
     * Empty array: its length is 0, so any index into it throws ArrayIndexOutOfBoundsException,
     * and a loop over it runs zero times.
     */
    public static int[] attrs4        = new int[] {};
    /**
     * Six ids, each of which also occurs in attrs1: 2130968643 and 2130968650 at positions 0 and 1
     * in both arrays, while 2130968990, 2130969406 and 2130969516 sit at positions 13, 26 and 28
     * of attrs1 but at 3, 4 and 5 here.
     */
    public static int[] attrs5        = new int[] {2130968643, 2130968650, 2130968758, 2130968990, 2130969406,
            2130969516};
    public static int[] attrs6        = new int[] {2130968921, 2130969025};
    public static int[] attrs7        = new int[] {16842994, 2130968697, 2130968698, 2130969140, 2130969141,
            2130969227, 2130969360, 2130969362};
    /**
     * Holds the same six ids, in the same order, as attrs111. The two are separate array objects,
     * so writing an element of one leaves the other unchanged.
     */
    public static int[] attrs8        = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrs9        = new int[] {16842960, 16843161};
    /**
     * 16843161 is entry 0 here but entry 1 of attrs9 and the only entry of attrs112, so a position
     * is only meaningful for the array it was taken from.
     */
    public static int[] attrs10       = new int[] {16843161, 16843849, 16843850, 16843851};
    public static int[] attrs11       = new int[] {16842964, 16843919, 16844096, 2130968895, 2130968922, 2130969130,
            2130969131, 2130969396};
    public static int[] attrs12       = new int[] {2130969390, 2130969391, 2130969393, 2130969394};
    public static int[] attrs13       = new int[] {2130969128, 2130969129};
    public static int[] attrs14       = new int[] {16843033, 2130969380, 2130969502, 2130969503};
    public static int[] attrs15       = new int[] {16843074, 2130969498, 2130969499, 2130969500};
    public static int[] attrs16       = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    public static int[] attrs17       = new int[] {16842804, 2130968637, 2130968638, 2130968639, 2130968640,
            2130968641, 2130968876, 2130968877, 2130968878, 2130968879, 2130968881, 2130968882, 2130968883,
            2130968884, 2130968947, 2130968969, 2130968978, 2130969063, 2130969133, 2130969454, 2130969482};
    /**
     * Longest list in the class with no position constants; its two smaller ids come first, and
     * the rest follow in ascending order.
     */
    public static int[] attrs18       = new int[] {16842839, 16842926, 2130968577, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
            2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968607, 2130968612, 2130968615, 2130968616, 2130968617, 2130968618,
            2130968636, 2130968673, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968699,
            2130968700, 2130968713, 2130968722, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770,
            2130968771, 2130968772, 2130968779, 2130968780, 2130968786, 2130968811, 2130968858, 2130968863,
            2130968864, 2130968869, 2130968871, 2130968887, 2130968888, 2130968891, 2130968892, 2130968894,
            2130969003, 2130969017, 2130969136, 2130969137, 2130969138, 2130969139, 2130969142, 2130969143,
            2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969260,
            2130969261, 2130969262, 2130969288, 2130969290, 2130969312, 2130969314, 2130969315, 2130969316,
            2130969334, 2130969339, 2130969341, 2130969342, 2130969373, 2130969374, 2130969418, 2130969465,
            2130969467, 2130969468, 2130969469, 2130969471, 2130969472, 2130969473, 2130969474, 2130969477,
            2130969478, 2130969518, 2130969519, 2130969520, 2130969521, 2130969552, 2130969562, 2130969563,
            2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571};
    /**
     * Seven ids, each named by one of the seven constants below; attrs19[attrs19Index6] yields
     * 2130969551, the last entry.
     */
    public static int[] attrs19       = new int[] {2130968644, 2130968654, 2130968656, 2130969005, 2130969184,
            2130969240, 2130969551};
    /**
     * attrs19Index0 through attrs19Index6 cover every position of attrs19. As plain static ints
     * rather than final ones, they are not constant expressions: none can serve as a switch case
     * label, and a caller sees whatever value the field holds when it is read.
     */
    public static int attrs19Index0 = 0;
    public static int attrs19Index1 = 1;
    public static int attrs19Index2 = 2;
    public static int attrs19Index3 = 3;
    public static int attrs19Index4 = 4;
    public static int attrs19Index5 = 5;
    public static int attrs19Index6 = 6;
    public static int[] attrs20       = new int[] {16843065, 2130968995, 2130969020, 2130969196, 2130969352,
            2130969354, 2130969528, 2130969531, 2130969533};
    /**
     * Eleven ids with no constants; its last three, 2130969253, 2130969255 and 2130969256, are at
     * positions 8 to 10 here, at 12 to 14 in attrs23 and at 0 to 2 in attrs54.
     */
    public static int[] attrs21       = new int[] {2130968652, 2130968895, 2130968933, 2130968934, 2130968935,
            2130968936, 2130968937, 2130968998, 2130969253, 2130969255, 2130969256};
    public static int[] attrs22       = new int[] {2130969034};
    /**
     * Eighteen ids but seventeen position constants, for positions 0 to 16.
     * attrs23[attrs23Index16] is 2130969345, and the final entry, 2130969348 at position 17, has
     * no constant of its own.
     */
    public static int[] attrs23       = new int[] {16843039, 16843840, 2130968652, 2130968663, 2130968664,
            2130968665, 2130968666, 2130968667, 2130968669, 2130968670, 2130968671, 2130968984, 2130969253,
            2130969255, 2130969256, 2130969259, 2130969345, 2130969348};
    /**
     * Each constant below equals its own suffix; attrs23Index12 is 12 and selects 2130969253,
     * which is entry 0 of attrs54, so the same id needs a different index in each array.
     */
    public static int attrs23Index0 = 0;
    public static int attrs23Index1 = 1;
    public static int attrs23Index2 = 2;
    public static int attrs23Index3 = 3;
    public static int attrs23Index4 = 4;
    public static int attrs23Index5 = 5;
    public static int attrs23Index6 = 6;
    public static int attrs23Index7 = 7;
    public static int attrs23Index8 = 8;
    public static int attrs23Index9 = 9;
    public static int attrs23Index10 = 10;
    public static int attrs23Index11 = 11;
    public static int attrs23Index12 = 12;
    public static int attrs23Index13 = 13;
    public static int attrs23Index14 = 14;
    public static int attrs23Index15 = 15;
    public static int attrs23Index16 = 16;
    public static int[] attrs24       = new int[] {2130968622};
    /**
     * Thirteen ids with no position constants; 2130968802, 2130968803, 2130968805, 2130968806 and
     * 2130968808 also appear in attrs105, at positions 0, 1, 3, 4 and 6 there.
     */
    public static int[] attrs25       = new int[] {16843071, 16843072, 2130968703, 2130968704, 2130968705,
            2130968707, 2130968708, 2130968709, 2130968802, 2130968803, 2130968805, 2130968806, 2130968808};
    /**
     * Forty-two ids. The constants below cover positions 0, 1, 3 to 37 and 39 to 41;
     * attrs26Index37 picks 2130969345, and attrs26Index41 picks the last id, 2130969483.
     */
    public static int[] attrs26       = new int[] {16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968716, 2130968717, 2130968720, 2130968721, 2130968723, 2130968724, 2130968725,
            2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968738,
            2130968739, 2130968740, 2130968742, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755,
            2130968756, 2130968757, 2130968909, 2130968996, 2130969008, 2130969013, 2130969324, 2130969345,
            2130969348, 2130969356, 2130969479, 2130969483};
    /**
     * Every suffix matches its value, so inserting an id at or before position k of attrs26 leaves
     * attrs26Indexk pointing at the id that used to sit one place earlier than its target.
     */
    public static int attrs26Index0 = 0;
    public static int attrs26Index1 = 1;
    public static int attrs26Index3 = 3;
    public static int attrs26Index4 = 4;
    public static int attrs26Index5 = 5;
    public static int attrs26Index6 = 6;
    public static int attrs26Index7 = 7;
    public static int attrs26Index8 = 8;
    public static int attrs26Index9 = 9;
    public static int attrs26Index10 = 10;
    public static int attrs26Index11 = 11;
    public static int attrs26Index12 = 12;
    public static int attrs26Index13 = 13;
    public static int attrs26Index14 = 14;
    public static int attrs26Index15 = 15;
    public static int attrs26Index16 = 16;
    public static int attrs26Index17 = 17;
    public static int attrs26Index18 = 18;
    public static int attrs26Index19 = 19;
    public static int attrs26Index20 = 20;
    public static int attrs26Index21 = 21;
    public static int attrs26Index22 = 22;
    public static int attrs26Index23 = 23;
    public static int attrs26Index24 = 24;
    public static int attrs26Index25 = 25;
    public static int attrs26Index26 = 26;
    public static int attrs26Index27 = 27;
    public static int attrs26Index28 = 28;
    public static int attrs26Index29 = 29;
    public static int attrs26Index30 = 30;
    public static int attrs26Index31 = 31;
    public static int attrs26Index32 = 32;
    public static int attrs26Index33 = 33;
    public static int attrs26Index34 = 34;
    public static int attrs26Index35 = 35;
    public static int attrs26Index36 = 36;
    public static int attrs26Index37 = 37;
    /**
     * The sequence steps from 37 to 39 because position 38, holding 2130969348, has no constant;
     * attrs26Index39 selects 2130969356.
     */
    public static int attrs26Index39 = 39;
    public static int attrs26Index40 = 40;
    public static int attrs26Index41 = 41;
    /**
     * Seven ids, all named by the constants below; 2130969343 and 2130969365 sit at positions 4
     * and 6 here but at 1 and 2 in attrs69.
     */
    public static int[] attrs27       = new int[] {2130968715, 2130968734, 2130968735, 2130968736, 2130969343,
            2130969363, 2130969365};
    public static int attrs27Index0 = 0;
    public static int attrs27Index1 = 1;
    public static int attrs27Index2 = 2;
    public static int attrs27Index3 = 3;
    public static int attrs27Index4 = 4;
    public static int attrs27Index5 = 5;
    public static int attrs27Index6 = 6;
    public static int[] attrs28       = new int[] {2130969021, 2130969023, 2130969024};
    public static int[] attrs29       = new int[] {2130968747, 2130968750};
    public static int attrs29Index0 = 0;
    public static int attrs29Index1 = 1;
    /**
     * Three ids, each with a constant. Its middle id, 2130969176, is the sole entry of attrs97,
     * where attrs97Index0 reaches it; here attrs30Index1 does.
     */
    public static int[] attrs30       = new int[] {2130968748, 2130969176, 2130969344};
    public static int attrs30Index0 = 0;
    public static int attrs30Index1 = 1;
    public static int attrs30Index2 = 2;
    public static int[] attrs31       = new int[] {2130968762, 2130968763, 2130968809, 2130968924, 2130968925,
            2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130969187, 2130969329, 2130969331,
            2130969397, 2130969504, 2130969506, 2130969507, 2130969517};
    public static int[] attrs32       = new int[] {2130969072, 2130969073};
    public static int[] attrs33       = new int[] {16843173, 16843551, 16844359, 2130968623, 2130969059};
    public static int[] attrs34       = new int[] {16843015, 2130968695, 2130968701, 2130968702};
    /**
     * Large list with no position constants. Positions 0 to 12 match attrs38 one for one; at
     * position 13 this array has 16843551 while attrs38 has 16843189, and the two diverge from
     * there.
     */
    public static int[] attrs35       = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968627, 2130968658, 2130968659, 2130968660, 2130968711, 2130968791, 2130968792,
            2130968875, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955,
            2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968963, 2130968964,
            2130968965, 2130968966, 2130968967, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078,
            2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086,
            2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
            2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969221, 2130969222, 2130969268,
            2130969276, 2130969537, 2130969539, 2130969553};
    public static int[] attrs36       = new int[] {16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968658, 2130968659,
            2130968660, 2130968711, 2130968788, 2130968791, 2130968792, 2130968949, 2130968950, 2130968951,
            2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959,
            2130968960, 2130968961, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130969066,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081,
            2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
            2130969114, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969124, 2130969127};
    public static int[] attrs37       = new int[] {2130968794, 2130969281};
    /**
     * Starts like attrs35 but carries 16843189 and 16843190 after 16843072 and 2130968856 after
     * 2130968792, so shared ids drift further along: 2130968875 is entry 34 of attrs35 but entry
     * 37 here.
     */
    public static int[] attrs38       = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968627, 2130968658, 2130968659, 2130968660, 2130968711, 2130968791,
            2130968792, 2130968856, 2130968875, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953,
            2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961,
            2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130969074, 2130969075, 2130969076,
            2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084,
            2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
            2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
            2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117,
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969221,
            2130969222, 2130969268, 2130969276, 2130969537, 2130969539};
    public static int[] attrs39       = new int[] {2130969058, 2130969395};
    public static int[] attrs40       = new int[] {16842931, 2130969069, 2130969070, 2130969071, 2130969116,
            2130969125, 2130969126};
    public static int[] attrs41       = new int[] {2130968635, 2130968833, 2130968834, 2130968835, 2130968836,
            2130968837, 2130968838, 2130968840, 2130968841};
    public static int[] attrs42       = new int[] {2130968633, 2130968634, 2130968657, 2130968765, 2130968880,
            2130968983, 2130969372, 2130969486};
    public static int[] attrs43       = new int[] {2130968761, 2130968895, 2130968931, 2130968996, 2130969356,
            2130969361};
    /**
     * Two ids with a constant for each. Its first id, 2130968661, is also the only entry of
     * attrs46, so attrs44Index0 and attrs46Index0 both equal 0 and both reach that id.
     */
    public static int[] attrs44       = new int[] {2130968661, 2130968662};
    public static int attrs44Index0 = 0;
    public static int attrs44Index1 = 1;
    public static int[] attrs45       = new int[] {16842766, 2130968652, 2130968653, 2130968672, 2130968895,
            2130968909, 2130968938, 2130968939, 2130968996, 2130969006, 2130969186, 2130969305, 2130969324,
            2130969345, 2130969348, 2130969356, 2130969547};
    public static int[] attrs46       = new int[] {2130968661};
    public static int attrs46Index0 = 0;
    public static int[] attrs47       = new int[] {2130969048, 2130969134};
    public static int attrs47Index0 = 0;
    public static int attrs47Index1 = 1;
    public static int[] attrs48       = new int[] {2130968970, 2130968971, 2130968972, 2130968973, 2130968974,
            2130968975, 2130968976};
    public static int[] attrs49       = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130968968,
            2130968977, 2130968978, 2130968979, 2130969544};
    /**
     * Three ids, all named below; attrs50Index2 selects 2130968980, the last entry.
     */
    public static int[] attrs50       = new int[] {16843017, 16843264, 2130968980};
    public static int attrs50Index0 = 0;
    public static int attrs50Index1 = 1;
    public static int attrs50Index2 = 2;
    public static int[] attrs51       = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Two ids; 16843173 is also entry 0 of attrs33.
     */
    public static int[] attrs52       = new int[] {16843173, 16844052};
    public static int[] attrs53       = new int[] {2130968625, 2130968689, 2130968810, 2130968830, 2130969251,
            2130969325, 2130969326, 2130969328, 2130969555};
    public static int[] attrs54       = new int[] {2130969253, 2130969255, 2130969256, 2130969259};
    /**
     * Eighteen ids with no position constants. Positions 1 to 11 hold the eleven ids that make up
     * attrs124, so an id's index here is one more than its index there: 16843840 is entry 11 here
     * and entry 10 in attrs124.
     */
    public static int[] attrs55       = new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968832, 2130968982, 2130969221,
            2130969223, 2130969537, 2130969539};
    /**
     * Twenty ids that agree with attrs58 through position 15 and then differ: this tail runs
     * 2130969557 to 2130969560, while attrs58 ends 2130969556 to 2130969559, so 2130969557 is
     * entry 16 here but entry 17 there.
     */
    public static int[] attrs56       = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968832, 2130968982, 2130969221, 2130969223, 2130969537,
            2130969539, 2130969557, 2130969558, 2130969559, 2130969560};
    public static int[] attrs57       = new int[] {2130968832, 2130968875, 2130968982, 2130969056, 2130969223,
            2130969268, 2130969270, 2130969271, 2130969272, 2130969273, 2130969366, 2130969537};
    public static int[] attrs58       = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968832, 2130968982, 2130969221, 2130969223, 2130969537,
            2130969539, 2130969556, 2130969557, 2130969558, 2130969559};
    public static int[] attrs59       = new int[] {2130968982, 2130969223, 2130969224, 2130969225, 2130969242,
            2130969244, 2130969245, 2130969541, 2130969542, 2130969543};
    public static int[] attrs60       = new int[] {16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968658, 2130968659, 2130968660, 2130968711, 2130968791, 2130968792,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081,
            2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969106,
            2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
            2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
            2130969124, 2130969185, 2130969189, 2130969195, 2130969199};
    public static int[] attrs61       = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130968868,
            2130968870, 2130969190, 2130969355};
    public static int[] attrs62       = new int[] {16842931, 16842996, 16842997, 16843137};
    public static int[] attrs63       = new int[] {2130969018, 2130969022};
    public static int[] attrs64       = new int[] {16843436, 16843437};
    public static int[] attrs65       = new int[] {2130968645, 2130968646, 2130968647, 2130968648};
    public static int[] attrs66       = new int[] {2130969153, 2130969154, 2130969155, 2130969156, 2130969157};
    /**
     * One id, 16843296, read through attrs67Index0; the same id is entry 2 of attrs103, which has
     * no constants.
     */
    public static int[] attrs67       = new int[] {16843296};
    public static int attrs67Index0 = 0;
    /**
     * Twenty-one ids; constants follow for positions 0 to 16 and for 19 and 20. Position 17 holds
     * 2130969345 and 18 holds 2130969348, and attrs68Index20 selects 2130969399, the last entry.
     */
    public static int[] attrs68       = new int[] {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968652, 2130968653, 2130968818, 2130968895, 2130969007, 2130969009, 2130969010, 2130969011,
            2130969014, 2130969015, 2130969324, 2130969345, 2130969348, 2130969398, 2130969399};
    public static int attrs68Index0 = 0;
    public static int attrs68Index1 = 1;
    public static int attrs68Index2 = 2;
    public static int attrs68Index3 = 3;
    public static int attrs68Index4 = 4;
    public static int attrs68Index5 = 5;
    public static int attrs68Index6 = 6;
    public static int attrs68Index7 = 7;
    public static int attrs68Index8 = 8;
    public static int attrs68Index9 = 9;
    public static int attrs68Index10 = 10;
    public static int attrs68Index11 = 11;
    public static int attrs68Index12 = 12;
    public static int attrs68Index13 = 13;
    public static int attrs68Index14 = 14;
    public static int attrs68Index15 = 15;
    public static int attrs68Index16 = 16;
    /**
     * The sequence skips from 16 to 19 here; attrs68Index19 selects 2130969398.
     */
    public static int attrs68Index19 = 19;
    public static int attrs68Index20 = 20;
    /**
     * Three ids, all named below; attrs69Index1 and attrs69Index2 reach the same ids as
     * attrs27Index4 and attrs27Index6.
     */
    public static int[] attrs69       = new int[] {2130968714, 2130969343, 2130969365};
    public static int attrs69Index0 = 0;
    public static int attrs69Index1 = 1;
    public static int attrs69Index2 = 2;
    /**
     * Ten ids; constants follow for positions 1 to 4 and 6 to 9, so entry 0 (16843277) and entry 5
     * (2130969238) have no named position. attrs70Index9 selects 2130969574.
     */
    public static int[] attrs70       = new int[] {16843277, 2130968844, 2130968845, 2130968846, 2130968847,
            2130969238, 2130969313, 2130969572, 2130969573, 2130969574};
    public static int attrs70Index1 = 1;
    public static int attrs70Index2 = 2;
    public static int attrs70Index3 = 3;
    public static int attrs70Index4 = 4;
    public static int attrs70Index6 = 6;
    public static int attrs70Index7 = 7;
    public static int attrs70Index8 = 8;
    public static int attrs70Index9 = 9;
    /**
     * Ten ids, each named below. Its first four ids are entries 1 to 4 of attrs68, so
     * attrs71Index0 and attrs68Index1 both select 16843191.
     */
    public static int[] attrs71       = new int[] {16843191, 16843192, 16843193, 16843194, 2130969032, 2130969041,
            2130969042, 2130969049, 2130969050, 2130969054};
    public static int attrs71Index0 = 0;
    public static int attrs71Index1 = 1;
    public static int attrs71Index2 = 2;
    public static int attrs71Index3 = 3;
    public static int attrs71Index4 = 4;
    public static int attrs71Index5 = 5;
    public static int attrs71Index6 = 6;
    public static int attrs71Index7 = 7;
    public static int attrs71Index8 = 8;
    public static int attrs71Index9 = 9;
    public static int[] attrs72       = new int[] {16843237, 2130968706, 2130968716, 2130968718, 2130968719,
            2130968720, 2130969324, 2130969345, 2130969348, 2130969392, 2130969398, 2130969399};
    /**
     * Same two ids as attrs74, each array with its own pair of constants; as distinct arrays, a
     * write to an element of one does not show in the other. 2130969548 is also the sole entry of
     * attrs115.
     */
    public static int[] attrs73       = new int[] {2130968701, 2130969548};
    public static int attrs73Index0 = 0;
    public static int attrs73Index1 = 1;
    public static int[] attrs74       = new int[] {2130968701, 2130969548};
    public static int attrs74Index0 = 0;
    public static int attrs74Index1 = 1;
    /**
     * This pair recurs at positions 16 and 17 of attrs23, 37 and 38 of attrs26, 17 and 18 of
     * attrs68, 7 and 8 of attrs105, and 55 and 56 of attrs120, so one id takes a different
     * position in each array.
     */
    public static int[] attrs75       = new int[] {2130969345, 2130969348};
    public static int attrs75Index0 = 0;
    public static int attrs75Index1 = 1;
    /**
     * Differs from attrs77 only at position 0, which holds 16843958 here and 16842804 there;
     * positions 1 and 2 hold the same ids in both.
     */
    public static int[] attrs76       = new int[] {16843958, 16844159, 2130969133};
    public static int attrs76Index0 = 0;
    public static int attrs76Index1 = 1;
    public static int attrs76Index2 = 2;
    public static int[] attrs77       = new int[] {16842804, 16844159, 2130969133};
    public static int attrs77Index0 = 0;
    public static int attrs77Index1 = 1;
    public static int attrs77Index2 = 2;
    public static int[] attrs78       = new int[] {2130968749, 2130969057};
    public static int[] attrs79       = new int[] {2130969231, 2130969403, 2130969505};
    public static int attrs79Index0 = 0;
    public static int attrs79Index1 = 1;
    public static int attrs79Index2 = 2;
    public static int[] attrs80       = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] attrs81       = new int[] {16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608,
            2130968610, 2130968624, 2130968795, 2130969014, 2130969015, 2130969241, 2130969353, 2130969523};
    public static int[] attrs82       = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969304, 2130969400};
    public static int[] attrs83       = new int[] {2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205};
    public static int[] attrs84       = new int[] {2130968627, 2130968875, 2130969220, 2130969222, 2130969268,
            2130969537};
    public static int[] attrs85       = new int[] {2130969243, 2130969246};
    public static int[] attrs86       = new int[] {2130968630, 2130968831, 2130969066, 2130969206, 2130969221,
            2130969357};
    public static int[] attrs87       = new int[] {2130968848, 2130969067};
    public static int[] attrs88       = new int[] {2130969451, 2130969452, 2130969453};
    public static int[] attrs89       = new int[] {2130968652, 2130968895, 2130969031, 2130969036, 2130969037,
            2130969040, 2130969052, 2130969053, 2130969054, 2130969062, 2130969191};
    public static int[] attrs90       = new int[] {2130968989, 2130969192};
    public static int[] attrs91       = new int[] {16842964, 16842973, 16843039, 2130968895, 2130968989, 2130969031,
            2130969033, 2130969035, 2130969036, 2130969037, 2130969038, 2130969041, 2130969042, 2130969043,
            2130969044, 2130969045, 2130969046, 2130969047, 2130969051, 2130969054, 2130969191, 2130969345,
            2130969348};
    public static int[] attrs92       = new int[] {2130968746, 2130969449};
    public static int[] attrs93       = new int[] {2130968872, 2130968873, 2130968874, 2130969132, 2130969181,
            2130969188, 2130969226, 2130969236, 2130969247, 2130969524, 2130969525, 2130969526};
    public static int[] attrs94       = new int[] {16843126, 16843465, 2130969250};
    public static int[] attrs95       = new int[] {2130969389};
    /**
     * Each of these five ids also appears in attrs35, where 16842972 is entry 2 and 16843551 is
     * entry 13.
     */
    public static int[] attrs96       = new int[] {16842972, 16843551, 2130969105, 2130969221, 2130969553};
    public static int[] attrs97       = new int[] {2130969176};
    public static int attrs97Index0 = 0;
    public static int[] attrs98       = new int[] {2130969197, 2130969550};
    public static int[] attrs99       = new int[] {2130969252, 2130969258};
    public static int[] attrs100      = new int[] {16842948, 16842987, 16842993, 2130968940, 2130968941, 2130968942,
            2130968943, 2130968944, 2130969068, 2130969323, 2130969371, 2130969381};
    public static int[] attrs101      = new int[] {2130969027};
    public static int[] attrs102      = new int[] {2130968668};
    public static int attrs102Index0 = 0;
    public static int[] attrs103      = new int[] {16842970, 16843039, 16843296, 16843364, 2130968751, 2130968787,
            2130968850, 2130968985, 2130969016, 2130969065, 2130969309, 2130969310, 2130969332, 2130969333,
            2130969401, 2130969410, 2130969554};
    /**
     * Ten ids with a constant for every position; attrs104Index9 selects 2130968823.
     */
    public static int[] attrs104      = new int[] {2130968813, 2130968814, 2130968815, 2130968816, 2130968817,
            2130968819, 2130968820, 2130968821, 2130968822, 2130968823};
    public static int attrs104Index0 = 0;
    public static int attrs104Index1 = 1;
    public static int attrs104Index2 = 2;
    public static int attrs104Index3 = 3;
    public static int attrs104Index4 = 4;
    public static int attrs104Index5 = 5;
    public static int attrs104Index6 = 6;
    public static int attrs104Index7 = 7;
    public static int attrs104Index8 = 8;
    public static int attrs104Index9 = 9;
    /**
     * Eleven ids; constants follow for positions 0 to 6, 9 and 10. attrs105Index9 selects
     * 2130969398, while positions 7 and 8 hold 2130969345 and 2130969348 with no named index.
     */
    public static int[] attrs105      = new int[] {2130968802, 2130968803, 2130968804, 2130968805, 2130968806,
            2130968807, 2130968808, 2130969345, 2130969348, 2130969398, 2130969399};
    public static int attrs105Index0 = 0;
    public static int attrs105Index1 = 1;
    public static int attrs105Index2 = 2;
    public static int attrs105Index3 = 3;
    public static int attrs105Index4 = 4;
    public static int attrs105Index5 = 5;
    public static int attrs105Index6 = 6;
    public static int attrs105Index9 = 9;
    public static int attrs105Index10 = 10;
    public static int[] attrs106      = new int[] {16842766, 16842788, 16843078, 16843486, 16843487, 2130968987,
            2130968988, 2130969060, 2130969061, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491,
            2130969495, 2130969496, 2130969497, 2130969501, 2130969528, 2130969529, 2130969530, 2130969532};
    public static int[] attrs107      = new int[] {2130969368, 2130969369, 2130969370};
    /**
     * Eight ids, each named below; attrs108Index0 selects 16843039, the single smaller id, which
     * comes first because of the ascending order.
     */
    public static int[] attrs108      = new int[] {16843039, 2130968609, 2130968628, 2130968649, 2130968652,
            2130968653, 2130968895, 2130969182};
    public static int attrs108Index0 = 0;
    public static int attrs108Index1 = 1;
    public static int attrs108Index2 = 2;
    public static int attrs108Index3 = 3;
    public static int attrs108Index4 = 4;
    public static int attrs108Index5 = 5;
    public static int attrs108Index6 = 6;
    public static int attrs108Index7 = 7;
    public static int[] attrs109      = new int[] {16842930, 16843126, 16843131, 16843362, 2130969289};
    public static int[] attrs110      = new int[] {16842960, 2130968793};
    /**
     * Element-for-element equal to attrs8, but a separate array object.
     */
    public static int[] attrs111      = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrs112      = new int[] {16843161};
    public static int[] attrs113      = new int[] {2130968851};
    public static int[] attrs114      = new int[] {16843044, 16843045, 16843074, 2130969359, 2130969379, 2130969414,
            2130969415, 2130969419, 2130969492, 2130969493, 2130969494, 2130969527, 2130969534, 2130969535};
    public static int[] attrs115      = new int[] {2130969548};
    public static int[] attrs116      = new int[] {16842754, 16842994, 16843087};
    /**
     * Twenty-six ids running from 2130969422 to 2130969448 with 2130969445 absent, so positions 0
     * to 22 hold 2130969422 to 2130969444 and 2130969446 sits at position 23 rather than 24.
     */
    public static int[] attrs117      = new int[] {2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434,
            2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442,
            2130969443, 2130969444, 2130969446, 2130969447, 2130969448};
    /**
     * A constant for every position 0 to 25; attrs117Index25 selects 2130969448.
     */
    public static int attrs117Index0 = 0;
    public static int attrs117Index1 = 1;
    public static int attrs117Index2 = 2;
    public static int attrs117Index3 = 3;
    public static int attrs117Index4 = 4;
    public static int attrs117Index5 = 5;
    public static int attrs117Index6 = 6;
    public static int attrs117Index7 = 7;
    public static int attrs117Index8 = 8;
    public static int attrs117Index9 = 9;
    public static int attrs117Index10 = 10;
    public static int attrs117Index11 = 11;
    public static int attrs117Index12 = 12;
    public static int attrs117Index13 = 13;
    public static int attrs117Index14 = 14;
    public static int attrs117Index15 = 15;
    public static int attrs117Index16 = 16;
    public static int attrs117Index17 = 17;
    public static int attrs117Index18 = 18;
    public static int attrs117Index19 = 19;
    public static int attrs117Index20 = 20;
    public static int attrs117Index21 = 21;
    public static int attrs117Index22 = 22;
    public static int attrs117Index23 = 23;
    public static int attrs117Index24 = 24;
    public static int attrs117Index25 = 25;
    /**
     * Sixteen ids; constants follow for positions 0 to 10, 12 and 14. attrs118Index12 selects
     * 2130968969 and attrs118Index14 selects 2130969454; both ids are also in attrs17, at
     * positions 15 and 19.
     */
    public static int[] attrs118      = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968969, 2130968978, 2130969454,
            2130969482};
    public static int attrs118Index0 = 0;
    public static int attrs118Index1 = 1;
    public static int attrs118Index2 = 2;
    public static int attrs118Index3 = 3;
    public static int attrs118Index4 = 4;
    public static int attrs118Index5 = 5;
    public static int attrs118Index6 = 6;
    public static int attrs118Index7 = 7;
    public static int attrs118Index8 = 8;
    public static int attrs118Index9 = 9;
    public static int attrs118Index10 = 10;
    /**
     * Steps from 10 to 12 and then to 14: positions 11 (16844165), 13 (2130968978) and 15
     * (2130969482) carry no constant.
     */
    public static int attrs118Index12 = 12;
    public static int attrs118Index14 = 14;
    public static int[] attrs119      = new int[] {2130969480};
    public static int attrs119Index0 = 0;
    /**
     * Sixty-five ids, the largest array with position constants, which cover 0 to 54 and 57 to 64.
     * Counting through: five smaller ids fill 0 to 4, 2130968678 to 2130968688 fill 5 to 15, and
     * so on until 2130969345 and 2130969348 land at 55 and 56, the two unnamed positions;
     * attrs120Index64 selects 2130969409.
     */
    public static int[] attrs120      = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 2130968678,
            2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
            2130968687, 2130968688, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829,
            2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968913, 2130968914,
            2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968923, 2130968991, 2130968992,
            2130968993, 2130968994, 2130968999, 2130969000, 2130969001, 2130969002, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969278, 2130969279, 2130969280, 2130969301, 2130969302,
            2130969303, 2130969345, 2130969348, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
            2130969407, 2130969408, 2130969409};
    public static int attrs120Index0 = 0;
    public static int attrs120Index1 = 1;
    public static int attrs120Index2 = 2;
    public static int attrs120Index3 = 3;
    public static int attrs120Index4 = 4;
    public static int attrs120Index5 = 5;
    public static int attrs120Index6 = 6;
    public static int attrs120Index7 = 7;
    public static int attrs120Index8 = 8;
    public static int attrs120Index9 = 9;
    public static int attrs120Index10 = 10;
    public static int attrs120Index11 = 11;
    public static int attrs120Index12 = 12;
    public static int attrs120Index13 = 13;
    public static int attrs120Index14 = 14;
    public static int attrs120Index15 = 15;
    public static int attrs120Index16 = 16;
    public static int attrs120Index17 = 17;
    public static int attrs120Index18 = 18;
    public static int attrs120Index19 = 19;
    public static int attrs120Index20 = 20;
    public static int attrs120Index21 = 21;
    public static int attrs120Index22 = 22;
    public static int attrs120Index23 = 23;
    public static int attrs120Index24 = 24;
    public static int attrs120Index25 = 25;
    public static int attrs120Index26 = 26;
    public static int attrs120Index27 = 27;
    public static int attrs120Index28 = 28;
    public static int attrs120Index29 = 29;
    public static int attrs120Index30 = 30;
    public static int attrs120Index31 = 31;
    public static int attrs120Index32 = 32;
    public static int attrs120Index33 = 33;
    public static int attrs120Index34 = 34;
    public static int attrs120Index35 = 35;
    public static int attrs120Index36 = 36;
    public static int attrs120Index37 = 37;
    public static int attrs120Index38 = 38;
    public static int attrs120Index39 = 39;
    public static int attrs120Index40 = 40;
    public static int attrs120Index41 = 41;
    public static int attrs120Index42 = 42;
    public static int attrs120Index43 = 43;
    public static int attrs120Index44 = 44;
    public static int attrs120Index45 = 45;
    public static int attrs120Index46 = 46;
    public static int attrs120Index47 = 47;
    public static int attrs120Index48 = 48;
    public static int attrs120Index49 = 49;
    public static int attrs120Index50 = 50;
    public static int attrs120Index51 = 51;
    public static int attrs120Index52 = 52;
    public static int attrs120Index53 = 53;
    public static int attrs120Index54 = 54;
    /**
     * Jumps from 54 to 57; attrs120Index57 selects 2130969384, the first of the five ids
     * 2130969384 to 2130969388 at positions 57 to 61.
     */
    public static int attrs120Index57 = 57;
    public static int attrs120Index58 = 58;
    public static int attrs120Index59 = 59;
    public static int attrs120Index60 = 60;
    public static int attrs120Index61 = 61;
    public static int attrs120Index62 = 62;
    public static int attrs120Index63 = 63;
    public static int attrs120Index64 = 64;
    /**
     * Three ids, each named below; 16842804 at position 0 is also entry 0 of attrs16, attrs17,
     * attrs26, attrs77 and attrs123.
     */
    public static int[] attrs121      = new int[] {16842804, 2130968907, 2130968908};
    public static int attrs121Index0 = 0;
    public static int attrs121Index1 = 1;
    public static int attrs121Index2 = 2;
    /**
     * Thirty ids with no constants; 2130968796 to 2130968801 sit at positions 5 to 10 here and at
     * 3 to 8 in attrs1.
     */
    public static int[] attrs122      = new int[] {16842927, 16843072, 2130968696, 2130968759, 2130968760,
            2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130969151, 2130969152,
            2130969183, 2130969191, 2130969229, 2130969230, 2130969289, 2130969402, 2130969404, 2130969405,
            2130969504, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
            2130969515};
    public static int[] attrs123      = new int[] {16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968652};
    /**
     * The same eleven ids as positions 1 to 11 of attrs55, each one place earlier here.
     */
    public static int[] attrs124      = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840};
    public static int[] attrs125      = new int[] {16842960, 2130968642, 2130968789, 2130968790, 2130968890,
            2130969067, 2130969218, 2130969268, 2130969382, 2130969536, 2130969538};
    /**
     * 2130968793 opens this array but is entry 1 of attrs110.
     */
    public static int[] attrs126      = new int[] {2130968793, 2130969318, 2130969319, 2130969320, 2130969321};
    public static int[] attrs127      = new int[] {16842752, 16842970, 2130969254, 2130969257, 2130969484};
    /**
     * Each of its ids is also in attrs68, at positions 0, 6 and 7, where attrs68Index0,
     * attrs68Index6 and attrs68Index7 name them.
     */
    public static int[] attrs128      = new int[] {16842964, 2130968652, 2130968653};
    /**
     * One id, 16842948, which is also entry 0 of attrs35, attrs36, attrs38, attrs60 and attrs100.
     */
    public static int[] attrs129      = new int[] {16842948};
    /**
     * Three ids with no constants; 16842960 also opens attrs9, attrs110 and attrs125.
     */
    public static int[] attrs130      = new int[] {16842960, 16842994, 16842995};
}
