/*
 * Holds a card's name, description, self impact and enemy impact as strings set once by the
 * constructor; only the name has a getter.
 */
package az.elmar.games.strategyWar;

public class CardDescription {

	String name;
	String description;
	String selfImpact;
	String enemyImpact;
	
	
	public CardDescription(String name, String description, String selfImpact,
			String enemyImpact) {
		super();
		this.name = name;
		this.description = description;
		this.selfImpact = selfImpact;
		this.enemyImpact = enemyImpact;
	}

	public String getName() {
		return name;
	}
	
	
}
