package data.nlp;

public class Word extends Term {
	String posTag;

	public Word(String surfaceForm, String posTag) {
		super(surfaceForm);
		this.posTag = posTag;
	}

	public Word(String surfaceForm) {
		super(surfaceForm);
	}

	public void setPosTag(String posTag) {
		this.posTag = posTag;
	}

	@Override
	public boolean equals(Object anObject) {
		// Requires the other object to equal the POS tag itself and also match the surface form
		// case-insensitively. A word without a tag (the one-argument constructor) is matched by
		// its surface form alone.
		if (posTag == null || posTag.equals(anObject))
			if (super.equals(anObject))
				return true;
		return false;
	}
}
