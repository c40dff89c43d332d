/*
 * Runs a dice-conquest game on Android. prepareIt parses the XML assets, sets up the GL surface
 * and texture manager, then shows the menu. Each screen (menu, player count, help, game) is built
 * from the shared static xmlClassBuilder and installed as the renderer's visualizator with its own
 * touch listener. Touches chain the screens from menu to player count to help to initGame, and a
 * won or lost game returns to the menu. In a game a SimpleTurnManager sends turn and round events:
 * team 0 is the player, and the other teams attack through doAiTurn, each finished fight animation
 * starting the next attack.
 */
package az.elmar.games.strategyWar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import az.elmar.games.AGT_0.desc.EnumerateDesc;
import az.elmar.games.AGT_0.events.RoundFinishedEvent;
import az.elmar.games.AGT_0.item.Item;
import az.elmar.games.AGT_0.item.dataModel.DataModel;
import az.elmar.games.AGT_0.item.dataModel.DefaultCell;
import az.elmar.games.AGT_0.turnManager.SimpleTurnManager;
import az.elmar.games.OGL.core.GlSurface;
import az.elmar.games.OGL.core.TextureManager;
import az.elmar.games.OGL.core.texture.DynamicResourses;
import az.elmar.games.OGL.core.texture2.OGLFontLoader;
import az.elmar.games.OGL.core.texture2.OpenGlTextureManager2;
import az.elmar.games.events.Event;
import az.elmar.games.events.EventListener;
import az.elmar.games.events.OnTouchEvent;
import az.elmar.games.multiScreen.ScreenLoyality;
import az.elmar.utils.FixedControllableRandom;
import az.elmar.utils.MapUtil;
import az.elmar.utils.MyPaint;
import az.elmar.utils.UploadableLog;
import az.elmar.xml.XMLHashedParser;
import az.elmar.xml.XML_Data;
import az.elmar.xml.classBuilder.XmlClassBuilder;

import java.io.InputStream;
import java.util.Arrays;

import org.xml.sax.InputSource;

public class DiceGame {

	/**
	 * Static so every screen builder shares the one instance, whose XML cache holds the items node
	 * of dice_items.xml.
	 */
	static public XmlClassBuilder xmlClassBuilder;

	private MyActivity activity;

	private GlSurface glSurface;
	private EnumerateDesc desc;
	private SimpleTurnManager simpleTurnManager;
	private DiceMap diceMap;
	/**
	 * Overwritten by defineAdvantage each time initGame runs; 0.5 is only the value before the
	 * first game.
	 */
	private float advantage = 0.5f;
	/**
	 * Index of the team whose round-end dice are being shown, or -1 when no round-end sequence is
	 * running; doRoundEndStep does nothing while it is -1.
	 */
	int roundEndTeam = -1;
	/**
	 * Steps already taken for the current team in the round-end sequence; -1 before the first
	 * step, so the first increment shows the full count without adding a die.
	 */
	int roundEndCount = -1;
	/**
	 * Dice to hand out per team at the next round end; null until the first round ends in a game,
	 * which signals the initial share of 60 dice.
	 */
	int[] roundEndCounts = null;

	/**
	 * The highlighted player-count cell; its name is parsed as the player count when help is
	 * closed, so option cells must have numeric names.
	 */
	DefaultCell PlayerCountSelectSelected;

	/**
	 * User dice and enemy dice come from two separate FixedControllableRandom instances, so each
	 * keeps its own sequence state across fights.
	 */
	FixedControllableRandom userRandom = new FixedControllableRandom(new int[] { 6, 8, 10, 11, 12, 13 });
	FixedControllableRandom enemyRandom = new FixedControllableRandom(new int[] { 13, 12, 11, 10, 8, 6 });

	public GlSurface prepareIt(MyActivity myActivity) throws Exception {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");

		this.activity = myActivity;
		try {
			// The window feature must be requested before the activity's content is created, which
			// is why it comes first here.
			myActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Display display = myActivity.getWindowManager().getDefaultDisplay();
			ScreenLoyality.getInstance().setCurrent(display.getWidth(), display.getHeight());

			XML_Data items;
			try (InputStream inputStream = myActivity.getAssets().open(
					"dice_items.xml")) {
				InputSource inputSource = new InputSource(inputStream);
				// These items become the builder's XML cache below, and every screen and the map
				// are looked up in it.
				items = XMLHashedParser.parse(inputSource).getChildByName(
						"items");
			}

			try (InputStream inputStream = myActivity.getAssets().open(
					"builder.xml")) {
				InputSource inputSource = new InputSource(inputStream);
				XML_Data xml = XMLHashedParser.parse(inputSource)
						.getChildByName("builder");
				xmlClassBuilder = new XmlClassBuilder(xml);

			}
			// setXmlCache must run before the loadScenes call below, which reads the scenes node
			// from this cache.
			xmlClassBuilder.setDefaultProps(MapUtil.generateHashMap("context",
					myActivity));
			xmlClassBuilder.setDefaultForce(false);
			xmlClassBuilder.setDefaultParent(null);
			xmlClassBuilder.setXmlCache(items);

			// The GL surface is offset so the layout is centred on the current display size
			// recorded by ScreenLoyality above.
			int tx = ScreenLoyality.getInstance().getTxForCenter();
			int ty = ScreenLoyality.getInstance().getTyForCenter();
			glSurface = new GlSurface(myActivity, 2, tx, ty);
			TextureManager.setDefaultInstance(new OpenGlTextureManager2(
					glSurface, new DynamicResourses(myActivity)));
			TextureManager.getDefaultInstance().loadScenes(
					xmlClassBuilder.getXmlCache().getChildByName("scenes"));

			try (InputStream inputStream = myActivity.getAssets().open(
					"images.xml")) {
				InputSource inputSource = new InputSource(inputStream);
				XML_Data xml = XMLHashedParser.parse(inputSource)
						.getChildByName("images");
				TextureManager.getDefaultInstance().loadTextureList(
						xml.getChildsAsArray("image"));
			}

			
			// The font loader has to be installed before the two loadFont calls, which fetch it
			// back from the texture manager.
			TextureManager.getDefaultInstance().setFontLoader(new OGLFontLoader());
			Paint p = new MyPaint().setTextSize1(myActivity.getResources().getDimensionPixelSize(R.dimen.f123)).setColor1(Color.WHITE);
			TextureManager.getDefaultInstance().getFontLoader().loadFont(TextureManager.getDefaultInstance(), p, "123");

			p = new MyPaint().setTextSize1(myActivity.getResources().getDimensionPixelSize(R.dimen.f124)).setColor1(Color.WHITE);
			TextureManager.getDefaultInstance().getFontLoader().loadFont(TextureManager.getDefaultInstance(), p, "124");
			
			TextureManager.getDefaultInstance().changeSceneTo("menu");

			// A null animation shows the menu without playing anything on its message cell.
			initMenu(null);

		} catch (Exception e) {
			// Logged and rethrown so the caller still sees the startup failure.
			Log.e("logic.err", "", e);
			throw e;
		}

		return glSurface;
	}

	/**
	 * Clearing desc makes the next initGame build a fresh board, map and turn manager instead of
	 * resuming the old one; attack calls this on a win or a loss.
	 */
	private void initMenu(String animation) {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		
		TextureManager.getDefaultInstance().changeSceneTo("menu");
		this.desc = null;
		final EnumerateDesc menu;

		try {
			menu = (EnumerateDesc) xmlClassBuilder.build(xmlClassBuilder.getXmlCache().selectFirstChildByAttr("item", "id", "menu"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		menu.getEventManager().addListenner(
				OnTouchEvent.ID,
				new EventListener() {
					@Override
					public boolean actionPerformed(Event event) {
						Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
						
						UploadableLog.getInstance().addText("Menu:" + "new OnTouchEvent");
						
						MotionEvent motionEvent = ((OnTouchEvent) event)
								.getMotionEvent();
						// Only a finger lift counts as a tap; down and move events fall through
						// and return false.
						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							Item item = (Item) glSurface.getRenderer()
									.getVisualizator();
							// Taps are ignored while the current visualizator is busy, which stops
							// a tap during an animation from starting a second screen.
							if (!item.isBusy()) {
								DefaultCell c = menu.getCellOnCoordinate((int) motionEvent.getX(), (int) motionEvent.getY());
								if (c != null) {
									if (c.getName().equals("startGame")) {
										initPlayerCountSelect();
									} else if (c.getName().equals("exit")) {
										activity.finish();
									} else if (c.getName().equals("message")) {
										c.getItem().startAnimation("default",
												null);
									}

								}
							}

						}

						return false;
					}
				});

		if (animation != null) {
			menu.getCellByName("message").getItem()
					.startAnimation(animation, null);
		}
		glSurface.getRenderer().setVisualizator(menu);
	}

	private void initPlayerCountSelect() {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		
		final EnumerateDesc choosePlayerCount;
		try {
			choosePlayerCount = (EnumerateDesc) xmlClassBuilder
					.build(xmlClassBuilder.getXmlCache()
							.selectFirstChildByAttr("item", "id",
									"choosePlayerCount"));
			// Cell "4" is the preselected option, so four players is the default if the user never
			// taps another count.
			PlayerCountSelectSelected = choosePlayerCount
					.getCellByName("4");
			PlayerCountSelectSelected.getItem().startAnimation("selected", null);

			glSurface.getRenderer().setVisualizator(choosePlayerCount);

			choosePlayerCount.getEventManager().addListenner(
					OnTouchEvent.ID,
					new EventListener() {
						@Override
						public boolean actionPerformed(Event event) {
							Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
							
							UploadableLog.getInstance().addText("choosePlayerCount:" + "new OnTouchEvent");

							MotionEvent motionEvent = ((OnTouchEvent) event)
									.getMotionEvent();
							if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
								DefaultCell c = choosePlayerCount
										.getCellOnCoordinate(
												(int) motionEvent.getX(),
												(int) motionEvent.getY());
								if (c != null) {
									// type 3: a player count option
									if (c.getType() == 3) {

										// The old option is reset to "default" before the new cell
										// takes "selected", so only one option is ever
										// highlighted.
										PlayerCountSelectSelected.getItem()
												.startAnimation("default", null);
										PlayerCountSelectSelected = c;
										PlayerCountSelectSelected.getItem()
												.startAnimation("selected",
														null);

									} else if (c.getName().equals("start")) {
										// The game starts only after the help screen is closed.
										initHelp();
									}

								}
							}

							return false;
						}
					});
		} catch (Exception e) {
			Log.e("logic.err", "", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reached both from player-count selection and from the in-game help cell; closing it always
	 * calls initGame, which resumes an existing board when desc is set.
	 */
	private void initHelp() {
		TextureManager.getDefaultInstance().changeSceneTo("help");

		final EnumerateDesc helpItem;
		try {
			helpItem = (EnumerateDesc) xmlClassBuilder
					.build(xmlClassBuilder.getXmlCache()
							.selectFirstChildByAttr("item", "id",
									"help"));

			glSurface.getRenderer().setVisualizator(helpItem);

			helpItem.getEventManager().addListenner(
					OnTouchEvent.ID,
					new EventListener() {
						// Current help page, kept per listener and so reset to 1 each time the
						// help screen is built; prev and next clamp it to 1..6 and play the
						// animation "help" plus that number.
						int curr = 1;
						
						@Override
						public boolean actionPerformed(Event event) {
							
							UploadableLog.getInstance().addText("helpItem:" + "new OnTouchEvent");

							MotionEvent motionEvent = ((OnTouchEvent) event)
									.getMotionEvent();
							if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
								DefaultCell c = helpItem
										.getCellOnCoordinate(
												(int) motionEvent.getX(),
												(int) motionEvent.getY());
								if (c != null) {
									if (c.getName().equals("close")) {
										// The player count comes from the selected cell's name,
										// e.g. cell "4" gives initGame(4); on a resumed game the
										// count is ignored because desc already exists.
										initGame(Integer.parseInt(PlayerCountSelectSelected.getName()));
									} else if (c.getName().equals("prev")) {
										if(curr > 1){
											curr--;
											helpItem.startAnimation("help" + curr, null);
										}
									} else if (c.getName().equals("next")) {
										if(curr < 6){
											curr++;
											helpItem.startAnimation("help" + curr, null);
										}
									}

								}
							}
							return false;
						}
					});
		} catch (Exception e) {
			Log.e("logic.err", "", e);
			throw new RuntimeException(e);
		}

	}

	private void initGame(final int playerCount) {

		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		TextureManager.getDefaultInstance().changeSceneTo("game");

		defineAdvantage();

		try {
			// An existing desc means the player came back from help mid-game, so the board is
			// shown again without resetting any game state.
			if (desc != null) {
				glSurface.getRenderer().setVisualizator(desc);

			} else {

				desc = (EnumerateDesc) xmlClassBuilder.build(xmlClassBuilder
						.getXmlCache().selectFirstChildByAttr("item", "id",
								"main"));

				// The map definition is the text value of the first map node under maps in the XML
				// cache.
				diceMap = new DiceMap(playerCount, xmlClassBuilder
						.getXmlCache().getChildByName("maps")
						.getChildByName("map").getValue());
				diceMap.initDesc(desc, xmlClassBuilder);

				// Each new game's first round hands out the 60 dice again.
				roundEndCounts = null;
				simpleTurnManager = new SimpleTurnManager(playerCount, desc);
				simpleTurnManager.addListenner(new EventListener() {
					@Override
					public boolean actionPerformed(Event event) {
						Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
						
						if (event instanceof RoundFinishedEvent) {
							if (roundEndCounts == null) {
								// First round of a game: 60 dice are split evenly, e.g. 4 players
								// get 60 / 4 = 15 each, and teams at or beyond playerCount stay 0.
								roundEndCounts = new int[6];
								for (int i = 0; i < playerCount; i++) {
									roundEndCounts[i] = 60 / playerCount;
								}
							} else {
								int[] counts = diceMap.getTeamFieldCounts();
								// doRoundEnd resets roundEndCount to -1 right after this, so this
								// value is not used by the round-end steps.
								roundEndCount = counts.length;
								for (int i = 0; i < counts.length; i++) {
									roundEndCounts[i] = counts[i];
								}
							}
							// Each living team gets a bonus of 5 minus its index and eliminated
							// teams stay at 0; e.g. with four players on the first round the
							// counts become 20, 19, 18, 17, 0, 0.
							for (int i = 0; i < roundEndCounts.length; i++) {
								if (roundEndCounts[i] == 0) {

								} else {
									roundEndCounts[i] = roundEndCounts[i]
											+ (roundEndCounts.length - i - 1);
								}
							}
							UploadableLog.getInstance().addText("simpleTurnManager.RoundFinishedEvent:" +  "new " + Arrays.toString(roundEndCounts));

							doRoundEnd();
						} else {
							
							UploadableLog.getInstance().addText("simpleTurnManager.end turn:" +  "new event" + event);
							// Any other event is read as a turn change; command 0 is the user, who
							// plays by touch, so only other teams are driven here.
							int commandId = ((SimpleTurnManager)event.getSrc()).getActiveCommandId();
							if (commandId != 0) {
								doAiTurn(commandId);
							}
						}
						return false;
					}
				});

				// When a fight animation finishes, the next AI attack starts, so an AI turn is a
				// chain of attacks until doAiTurn finds none and ends the turn.
				desc.getCellByName("fight").getItem().getEventManager()
						.addListenner(Item.BUSY_STATUS_CHANGED, new EventListener() {
							@Override
							public boolean actionPerformed(Event event) {
								Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
								UploadableLog.getInstance().addText("desc.getCellByName('fight'): new BizyStatusChanged event " + ((Item) event.getSrc()).isBusy());
								if (event.getSrc() instanceof Item) {
									if (!((Item) event.getSrc()).isBusy()) {

										int commandId = simpleTurnManager
												.getActiveCommandId();
										if (commandId != 0) {
											doAiTurn(commandId);
										}
									}
								}
								return false;
							}
						});
				// Each showDiceCount animation that finishes calls doRoundEndStep again, which
				// runs the round-end sequence one die at a time.
				desc.getCellByName("roundEnd").getItem().getEventManager()
						.addListenner(Item.BUSY_STATUS_CHANGED, new EventListener() {
							@Override
							public boolean actionPerformed(Event event) {
								Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
								if (event.getSrc() instanceof Item) {
									if (!((Item) event.getSrc()).isBusy()) {

										doRoundEndStep();
									}
								}
								return false;
							}
						});

				desc.getEventManager().addListenner(
						OnTouchEvent.ID,
						new EventListener() {
							@Override
							public boolean actionPerformed(Event event) {
								Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
								
								UploadableLog.getInstance().addText("desc:" +  "new OnTouchEvent");

								MotionEvent motionEvent = ((OnTouchEvent) event)
										.getMotionEvent();
								if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
									DefaultCell c = desc.getCellOnCoordinate(
											(int) motionEvent.getX(),
											(int) motionEvent.getY());
									if (c != null) {
										if (c.getName().equals("help")) {
											initHelp();
										}
									}

									// userTouch runs even when c is null or is the help cell; it
									// ignores null cells and cells that are neither turnEnd nor a
									// map field.
									if (!desc.isBusy()) {

										userTouch(c);

									}
								}

								return false;
							}
						});

				glSurface.getRenderer().setVisualizator(desc);

				// Started only after every listener is attached, so the first turn and round
				// events are not missed.
				simpleTurnManager.start();

			}
		} catch (Exception e) {
			Log.e("logic.err", "", e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Takes a weighted mean of the five stored results, each later entry weighing 1.2 times the
	 * one before; with the defaults 0,0,1,1,1 the sums end at 3.64 / 7.4416, so advantage is about
	 * 0.489.
	 */
	private void defineAdvantage() {

		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		int[] lastGamesStat = getLastGamesStat();
		float factor = 1.2f;
		float weightedSum = 0f, weightTotal = 0f;
		for (int i = 0; i < lastGamesStat.length; i++) {
			weightedSum = weightedSum * factor + lastGamesStat[i];
			weightTotal = weightTotal * factor + 1;
		}
		advantage = weightedSum / weightTotal;
	}

	private void doAiTurn(int commandId) {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		
		// getUserAttack returns a pair of map-field indices, attacker first, or null when this
		// team has no attack left.
		int[] ids = diceMap.getUserAttack(commandId);
		if (ids == null) {
			// Ending the turn makes the turn manager fire its next event, which moves play to the
			// next team or ends the round.
			simpleTurnManager.turnEnd();
		} else {
			attack(diceMap.getMapFields()[ids[0]], diceMap.getMapFields()[ids[1]]);
		}
	}

	private void doRoundEnd() {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start ");
		
		// Setting the team to 0 turns on the step sequence that doRoundEndStep and the roundEnd
		// listener drive.
		roundEndTeam = 0;
		roundEndCount = -1;
		doRoundEndStep();
	}

	private void doRoundEndStep() {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start " + roundEndTeam);
		

		try {

			// A finished roundEnd animation that fires after the sequence is over finds -1 here
			// and is ignored.
			if (roundEndTeam != -1) {

				roundEndCount++;
				Item anim = desc.getCellByName("roundEnd").getItem();
				// Shows the dice still to come; for a team owed 20 the steps show 20, 19, ... 0,
				// adding one die on every step but the first, so 20 dice take 21 animations.
				anim.getDataModel().setVar("count",
						roundEndCounts[roundEndTeam] - roundEndCount);
				anim.getDataModel().setVar("countSprite_diffuse",
						DiceMap.teamColors[roundEndTeam]);
				anim.getDataModel().setVar("mainImage_diffuse",
						DiceMap.teamColors[roundEndTeam]);
				anim.getDataModel().getSprite("diceImage")
						.setDiffuseColor(DiceMap.teamColors[roundEndTeam]);

				if (roundEndCount != 0) {
					diceMap.addTeamOneDice(roundEndTeam);
				}

				// A team owed 0 dice reaches this at its first step, so it advances at once while
				// its 0 is still what the animation shows.
				if (roundEndCounts[roundEndTeam] - roundEndCount <= 0) {
					roundEndCount = -1;
					roundEndTeam++;
				}

				// After team 5 the sequence stops with no further animation, so the roundEnd
				// listener no longer re-enters, and the user's turn message plays.
				if (roundEndTeam > 5) {
					showYouTurn();
					roundEndTeam = -1;
				} else {
					anim.startAnimation("showDiceCount", null);
				}
			}
		} catch (Throwable t) {
			Log.e("logic.bug", "", t);
		}
	}

	private void showYouTurn() {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		

		Item anim = desc.getCellByName("message").getItem();
		anim.startAnimation("showYourTurn", null);
	}

	private void userTouch(DefaultCell c) {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		

		// Only team 0 may act by touch; taps during an AI turn are dropped.
		if (simpleTurnManager.getActiveCommandId() != 0) {
			Log.d("logic", "Ignore touch because user is not active");
			return;
		}

		if (c != null) {

			if (c.getName().equals("turnEnd")) {
				simpleTurnManager.turnEnd();
			} else if (c.getType() == 0) {
				// type 0: a map field
				DiceMap.MapField mapField = (DiceMap.MapField) c.getItem().getDataModel()
						.getVar("game", "mapField");
				final int teamId = mapField.getTeamId();
				// A tap counts on any enemy field, or on an own field with at least two dice,
				// since a field must keep one die after attacking; own fields with one die are
				// ignored.
				if (teamId != 0 || mapField.getDiceCount() >= 2) {

					if (teamId == 0) {
						diceMap.selectField(mapField);

					} else {
						if (diceMap.isFieldAttackable(mapField)) {
							// Attacks from the field selected earlier; isFieldAttackable decides
							// whether the target can be reached from it.
							attack(diceMap.getSelectedField(), mapField);
						}
					}
				}
			}
		}
	}

	private void attack(DiceMap.MapField fromField, DiceMap.MapField toField) {

		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		DataModel dm = desc.getCellByName("fight").getItem().getDataModel();
		// Transparent colour that hides the unused dice sprites of each side.
		float[] clear = new float[]{0,0,0,0};

		int count1 = fromField.getDiceCount();
		// Sprites d0..d11 show the attacker's dice and d12..d23 the defender's, one sprite per
		// die.
		setDiceDifuses(0, 12, dm, count1, clear,
				DiceMap.teamColors[fromField.getTeamId()]);

		int count2 = toField.getDiceCount();
		setDiceDifuses(12, 24, dm, count2, clear,
				DiceMap.teamColors[toField.getTeamId()]);

		int[] values = new int[24];
		String[] vals = new String[24];
		for (int i = 0; i < 12; i++) {
			// When the user attacks, the user's twelve dice come from userRandom and the
			// defender's from enemyRandom; when the user defends the sources swap; fights between
			// two AI teams use plain uniform rolls from 1 to 6.
			if (fromField.getTeamId() == 0) {
				values[i] = getRandomForUser();
			} else if (toField.getTeamId() == 0) {
				values[i] = getRandomForEnemy();
			} else {
				values[i] = (int) (Math.random() * 6.0) + 1;
			}
			vals[i] = "dice[" + values[i] + "]";
		}
		for (int i = 12; i < 24; i++) {
			if (fromField.getTeamId() == 0) {
				values[i] = getRandomForEnemy();
			} else if (toField.getTeamId() == 0) {
				values[i] = getRandomForUser();
			} else {
				values[i] = (int) (Math.random() * 6.0) + 1;
			}
			vals[i] = "dice[" + values[i] + "]";
		}

		// All 24 slots are rolled, but each sum uses only as many values as that field has dice.
		int summ1 = 0;
		for (int i = 0; i < count1; i++) {
			summ1 = summ1 + values[i];
		}
		int summ2 = 0;
		for (int i = 12; i < count2 + 12; i++) {
			summ2 = summ2 + values[i];
		}
		// The frame names, e.g. "dice[4]", and both sums are stored in the fight item's model
		// before the dropDice animation starts.
		dm.setVar("val", vals);
		dm.setVar("summ1", summ1);
		dm.setVar("summ2", summ2);

		desc.getCellByName("fight").getItem().startAnimation("dropDice", null);

		// Only a strictly higher sum wins, so a tie leaves the defender holding the field.
		if (summ1 > summ2) {

			// The conquered field gets all but one of the attacker's dice, e.g. a 5-dice attack
			// leaves 4 on the new field and 1 behind.
			toField.setDiceCount(fromField.getDiceCount() - 1);
			toField.setTeamId(fromField.getTeamId());

			diceMap.reCalculateFieldCounts();

			int[] counts = diceMap.getTeamFieldCounts();
			// Team 0 owning no fields is a loss; teams 1 to 5 owning none together is a win;
			// either returns to the menu and clears desc.
			if(counts[0] == 0){
				initMenu("showYourLose");
			}

			if(counts[1] + counts[2] + counts[3] + counts[4] + counts[5] == 0){
				initMenu("showYourWin");
			}
		}
		// The attacking field keeps a single die whether the attack wins or fails.
		fromField.setDiceCount(1);
		
		diceMap.deselectField();

		toField.getItem().startAnimation("fight", null);
		fromField.getItem().startAnimation("fight", null);

	}

	/**
	 * Positions below count1 within [from, to) get color2 and the rest get color1; e.g. from 12
	 * with count1 3 colours d12..d14 and clears d15..d23.
	 */
	private void setDiceDifuses(int from, int to, DataModel dm, int count1,
			float[] color1, float[] color2) {

		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		for (int i = from; i < to; i++) {
			if (i - from >= count1) {
				dm.getSprite("d" + i).setDiffuseColor(color1);
			} else {
				dm.getSprite("d" + i).setDiffuseColor(color2);
			}
		}
	}

	public int[] getLastGamesStat() {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		// Mode 0 is Context.MODE_PRIVATE, so only this app reads the "lastgms" file.
		SharedPreferences settings = activity.getSharedPreferences("lastgms", 0);
		// Defaults 0,0,1,1,1 apply until results are saved, and the result always has five
		// entries, so defineAdvantage never divides by zero.
		int[] lastGamesStat = new int[] { settings.getInt("gam0", 0),
				settings.getInt("gam1", 0), settings.getInt("gam2", 1),
				settings.getInt("gam3", 1), settings.getInt("gam4", 1) };
		return lastGamesStat;
	}

	/**
	 * Needs at least five entries; commit writes them synchronously on the calling thread.
	 */
	public void setLastGamesStat(int[] lastGamesStat) {
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		SharedPreferences settings = activity.getSharedPreferences("lastgms", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("gam0", lastGamesStat[0]);
		editor.putInt("gam1", lastGamesStat[1]);
		editor.putInt("gam2", lastGamesStat[2]);
		editor.putInt("gam3", lastGamesStat[3]);
		editor.putInt("gam4", lastGamesStat[4]);
		editor.commit();
	}
	
	public int getRandomForUser(){
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		// The +1 shifts the value from the sequence up by one before it is used as a die face.
		return userRandom.getRandomValue() + 1;
	}
	
	public int getRandomForEnemy(){
		Log.d("logic.bug", Thread.currentThread().getStackTrace()[2].getMethodName() + " method start");
		return enemyRandom.getRandomValue() + 1;
	}

}
