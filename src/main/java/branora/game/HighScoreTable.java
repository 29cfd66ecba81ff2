package branora.game;

/**
 * Ten ranked entries kept in the "SkateBoard" record store. Record i+1 holds rank i as a 4-byte
 * score followed by the name.
 */
class HighScoreTable {
	private String storeName;
	private String[] names;
	private int[] scores;
	private boolean[] flags;
	RecordStoreHelper store;

	public final int capacity = 10;

	public final int size = 10;
	private int count;
	private final int bufferSize = 100;

	public HighScoreTable() {
		storeName = GameController.SAVE_NAME;
		names = new String[capacity];
		scores = new int[capacity];

		// initialise data
		int i;

		for (i = 0; i < count;i++)// top 10
		 {
			scores[i] = 0;
			names[i] = null;
		}

		// initialise record store
		store = new RecordStoreHelper(storeName);
		// read in scores

		count = store.getRecordCount();

		// fillDefaults appends blanks from the current record count up to ten, so count must hold
		// that count here.
		if (count < 10) {
			fillDefaults();
		}

		count = 10;
		for (i = 0; i < count;i++) {
			byte[] data = store.readRecord(i + 1);
			scores[i] = store.readInt(data, 0);
			names[i] = store.readString(data, 4, data.length - 4);

		}

	}

	public int getScore(int index) {
		return scores[index];
	}

	public String getName(int index) {
		return names[index];
	}

	public boolean submitScore(int score) {
		// check score
		if (score > scores[count - 1]) {

			// score maybe included in table
			// so alow user to enter a name

			NameInputBox view = new NameInputBox(this, score);
			GameController.instance.show(view);

			return true;
		}

		// score too low for the table
		GameController.selectedRank = 101;
		GameController.instance.changeState(GameController.STATE_RANKS);

		return false;

	}

	/**
	 * Returns the zero-based rank of the new entry after it bubbles up. For example, 70 entering
	 * 100,90,50,... ends at index 2.
	 */
	protected int insertScore(String name, int score) {
		// insert score & name in the last slot, highest score first

		scores[count - 1] = score;
		names[count - 1] = name;

		// move the new entry up while it is higher than the one above
		int i, t, rank;
		String s; // temp string var

		rank = count - 1;

		// Strict comparison keeps a new score below existing equal scores.
		for (i = count - 1; i > 0 && scores[i] > scores[i - 1]; i--) {
			t = scores[i];
			scores[i] = scores[i - 1];
			scores[i - 1] = t;

			// update name

			s = names[i];
			names[i] = names[i - 1];
			names[i - 1] = s;

			rank = i - 1;
		}

		// write the table back to the record store
		byte[] data = new byte[bufferSize];

		// All ten records are rewritten, since the swaps may have shifted any rank.
		for (i = 0; i < count;i++) {
			store.writeInt(scores[i], data, 0);
			int recordLen = store.writeString(names[i], data, 4) + 4;

			store.writeRecord(i + 1, data, 0, recordLen);
		}

		data = null;

		return rank;
	}

	public void reset() {
	}

	protected void fillDefaults() {
		int i;

		// add a blank record (score 0, name " ") for each missing entry
		byte[] data = new byte[bufferSize];
		store.writeInt(0, data, 0);
		int recordLen = store.writeString(" ", data, 4) + 4;

		for (i = count; i < 10;i++)// top 10
		 {
			store.addRecord(data, 0, recordLen);

		}
		data = null;

	}

}
