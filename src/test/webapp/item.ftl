<html>
<head><title>Item</title></head>
<body>
<h1>Item</h1>
<p>${action.formatedErrorMessage}</p>
<@ww.form action="item" method="post">
	<@ww.hidden name="item.id"/>
	<@ww.textfield label="Name" name="item.name"/>
	<@ww.textfield label="Price" name="item.price"/>
	<@ww.textfield label="Created" name="item.created"/>
	<@ww.submit name="buttonClicked[-150]" value="Save"/>
</@ww.form>
<a href="items.action?buttonClicked%5B-1%5D=Search">Items</a>
</body>
</html>
