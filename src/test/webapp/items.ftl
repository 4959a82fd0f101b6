<html>
<head><title>Items</title></head>
<body>
<h1>Items</h1>
<p>${action.formatedActionMessage}${action.formatedErrorMessage}</p>
<form action="items.action" method="post">
	<input type="submit" name="buttonClicked[-1]" value="Search">
	<input type="submit" name="buttonClicked[-100]" value="Add">
<#if items?exists>
	<table>
		<tr><th>Name</th><th>Price</th><th>Created</th><th></th></tr>
	<#list items as item>
		<tr>
			<td>${item.name?if_exists}</td>
			<td><#if item.price?exists>${action.formatCurrency(item.price)}</#if></td>
			<td><#if item.created?exists>${action.formatDate(item.created)}</#if></td>
			<td>
				<input type="submit" name="itemsChoosed[${item.id?c}]" value="Edit">
				<input type="submit" name="itemsChoosed[${item.id?c}]" value="Delete">
			</td>
		</tr>
	</#list>
	</table>
	<img src="chart.action?dataSourceName=itemPrices&amp;width=400&amp;height=300">
</#if>
</form>
</body>
</html>
